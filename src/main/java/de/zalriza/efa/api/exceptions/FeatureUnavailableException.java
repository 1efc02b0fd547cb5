package de.zalriza.efa.api.exceptions;

/**
 * Thrown when the box does not offer a service or action that a call needs (it is missing from
 * the box's service description).
 */
public class FeatureUnavailableException extends RuntimeException {

    public FeatureUnavailableException() {
        super("Feature unavailable");
    }

    public FeatureUnavailableException(String message) {
        super(message);
    }
}
