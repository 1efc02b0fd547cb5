package de.zalriza.android.one.exceptions;

/**
 * Exception for a significant problem with a secure String
 */
public class CorruptedSecureStringException extends Exception {

    /**
     * Never null after construction, so callers can use the raw value without a null check.
     */
    private final String rawValue;

    /**
     * @param message The exception message
     * @param rawValue The value that caused the problem. If null then an empty String will be set
     */
    public CorruptedSecureStringException(String message, String rawValue) {
        super(message);
        if (rawValue == null){
            rawValue = "";
        }
        this.rawValue = rawValue;
    }

    /**
     * Returns the causing value. If the value was set null then use the empty String as rawValue
     * @return The value that caused the problem
     */
    public String getRawValue() {
        return rawValue;
    }
}
