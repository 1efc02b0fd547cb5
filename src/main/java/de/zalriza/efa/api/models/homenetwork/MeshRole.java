package de.zalriza.efa.api.models.homenetwork;

import java.util.Locale;

/**
 * The role of a device in the mesh: the master that runs it or a slave that joins it.
 */
public enum MeshRole {
    MASTER,
    SLAVE,
    UNKNOWN;

    /**
     * The value named by text (in any case), UNKNOWN for any other text.
     */
    public static MeshRole of(String text) {
        for (MeshRole value : values()) {
            if (value.name().equals(text.toUpperCase(Locale.ROOT))) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
