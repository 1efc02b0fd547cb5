package de.zalriza.efa.api.models;

import java.util.Locale;

/**
 * The result of a device's last firmware update as the box reports it.
 */
public enum UpdateState {
    UNKNOWN,
    FAILED,
    SUCCEEDED;

    /**
     * The state named by value (in any case); UNKNOWN for null or any other text.
     */
    public static UpdateState get(String value) {
        if (value != null) {
            for (UpdateState state : values()) {
                if (state.name().equals(value.toUpperCase(Locale.ROOT))) {
                    return state;
                }
            }
        }
        return UNKNOWN;
    }
}
