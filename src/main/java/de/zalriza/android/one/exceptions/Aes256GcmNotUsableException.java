package de.zalriza.android.one.exceptions;

/**
 * Exception for the case that AES-256-GCM cannot be used
 */
public class Aes256GcmNotUsableException extends Exception{
}
