package de.zalriza.efa.api.models.wanconfiguration;

/**
 * The state of the box's physical internet link.
 */
public enum PhysicalLinkStatus {
    Up,
    Down,
    Initializing,
    Unavailable
}
