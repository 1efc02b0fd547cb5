package de.zalriza.android.one.exceptions;

/**
 * Exception for that case when content of the byte array is not compliant to the GCM scheme for
 * encryption
 */
public class GcmDataMalformedException extends Exception{
}
