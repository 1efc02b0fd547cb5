package de.zalriza.efa.api.models.hostfilter;

import java.util.Locale;

/**
 * Whether a host may use the internet, as the box reports it.
 */
public enum WANAccessState {
    GRANTED,
    DENIED,
    ERROR,
    UNKNOWN;

    /**
     * The state named by value (in any case); UNKNOWN for any other text.
     */
    public static WANAccessState getWANAccessState(String value) {
        for (WANAccessState state : values()) {
            if (state.name().equals(value.toUpperCase(Locale.ROOT))) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
