package de.zalriza.efa.api.models.wanconfiguration;

/**
 * The kind of the box's internet link.
 */
public enum WanAccessType {
    DSL,
    Ethernet,
    POTS,
    Fiber,
    Cable,
    Mobile
}
