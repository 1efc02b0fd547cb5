package de.zalriza.android.one.exceptions;

/**
 * Exception for any other errors during GCM encryption or decryption
 */
public class UnknownGcmEncryptionException extends Exception {
}
