package de.zalriza.android.one.exceptions;

/**
 * Exception for that case when the authentication of a GCM message fails
 */
public class GcmMessageAuthenticationFailedException extends Exception{
}
