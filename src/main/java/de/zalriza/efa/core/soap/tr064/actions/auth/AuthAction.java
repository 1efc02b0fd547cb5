package de.zalriza.efa.core.soap.tr064.actions.auth;

/**
 * Starts or stops a second-factor confirmation.
 */
public enum AuthAction {
    START,
    STOP;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
