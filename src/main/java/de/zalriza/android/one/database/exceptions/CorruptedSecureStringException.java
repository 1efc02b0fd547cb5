/*
 * Checked exception that keeps a raw value beside its message, storing null as an empty string so
 * getRawValue never returns null.
 */
package de.zalriza.android.one.database.exceptions;

public class CorruptedSecureStringException extends Exception {

    private final String rawValue;

    public CorruptedSecureStringException(String message, String rawValue) {
        super(message);
        this.rawValue = rawValue == null ? "" : rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
