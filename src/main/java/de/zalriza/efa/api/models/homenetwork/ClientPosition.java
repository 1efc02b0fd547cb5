package de.zalriza.efa.api.models.homenetwork;

import java.util.Locale;

/**
 * How well a mesh client is placed relative to its access point.
 */
public enum ClientPosition {
    TOO_CLOSE,
    TOO_FAR,
    OK,
    UNKNOWN;

    /**
     * The value named by text (in any case), UNKNOWN for any other text.
     */
    public static ClientPosition of(String text) {
        for (ClientPosition value : values()) {
            if (value.name().equals(text.toUpperCase(Locale.ROOT))) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
