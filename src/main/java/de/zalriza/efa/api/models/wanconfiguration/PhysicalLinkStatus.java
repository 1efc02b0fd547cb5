package de.zalriza.efa.api.models.wanconfiguration;

/**
 * The state of the box's physical internet link (toString gives the box's value).
 */
public enum PhysicalLinkStatus {
    UP("Up"),
    DOWN("Down"),
    INITIALIZING("Initializing"),
    UNAVAILABLE("Unavailable");

    private final String value;

    PhysicalLinkStatus(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
