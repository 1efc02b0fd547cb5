package de.zalriza.efa.api.models.wanconfiguration;

/**
 * The kind of the box's internet link (toString gives the box's value; the _ALT kinds are the
 * other spelling of the same kind).
 */
public enum WanAccessType {
    DSL("DSL"),
    ETHERNET("Ethernet"),
    POTS("POTS"),
    FIBER("X_AVM-DE_Fiber"),
    FIBER_ALT("Fiber"),
    CABLE("X_AVM-DE_Cable"),
    CABLE_ALT("Cable"),
    LTE("X_AVM-DE_LTE"),
    LTE_ALT("LTE"),
    UMTS("X_AVM-DE_UMTS"),
    USB_TETHERING("X_AVM-DE_USBTethering"),
    WLAN("X_AVM-DE_WLAN"),
    SERIAL("Serial"),
    ISDN("ISDN"),
    ATA("ATA"),
    IP_CLIENT("X_AVM-DE_IP-Client"),
    OTHER("Other"),
    UNKNOWN("Unknown");

    private final String value;

    WanAccessType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
