/*
 * Holds a Gson-mapped device identifier made of a string value and a subtype from the nested enum,
 * matched by constant name. The class has no accessors, so Gson sets both fields by reflection.
 */
package de.zalriza.efa.api.models.homenetwork;

import com.google.gson.annotations.SerializedName;

public class DeviceId {
    @SerializedName("subtype")
    private DeviceSubtype subtype;

    @SerializedName("value")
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
