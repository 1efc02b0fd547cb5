package de.zalriza.efa.api.models.homenetwork;

import U6.c_2;

/**
 * Holds a subtype and a string value. Both fields are private, and this class has no accessors.
 */
public class DeviceId {
    @c_2("subtype")
    private DeviceSubtype subtype;

    @c_2("value")
    private String value;

    public enum DeviceSubtype {
        RESERVED,
        CHASSIS_COMPONENT,
        INTERFACE_ALIAS,
        PORT_COMPONENT,
        MAC_ADDRESS,
        NETWORK_ADDRESS,
        INTERFACE_NAME,
        LOCALLY_ASSIGNED,
        INVALID_MAX
    }
}
