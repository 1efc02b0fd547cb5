package de.zalriza.efa.api.models.homenetwork;

import java.util.Locale;

/**
 * The state of a link between two mesh nodes.
 */
public enum ConnectionState {
    CONNECTED,
    DISCONNECTED,
    UNKNOWN;

    /**
     * The value named by text (in any case), UNKNOWN for any other text.
     */
    public static ConnectionState of(String text) {
        for (ConnectionState value : values()) {
            if (value.name().equals(text.toUpperCase(Locale.ROOT))) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
