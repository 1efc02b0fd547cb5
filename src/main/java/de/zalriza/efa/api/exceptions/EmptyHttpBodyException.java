package de.zalriza.efa.api.exceptions;

/**
 * Thrown when a successful response carries no body.
 */
public class EmptyHttpBodyException extends RuntimeException {

    public EmptyHttpBodyException() {
        super("Empty HTTP body");
    }
}
