package de.zalriza.efa.api.models.homenetwork;

/**
 * What a mesh node can do (mesh list entries "device_capabilities"); a capability the app does
 * not know is read as null.
 */
public enum DeviceCapabilities {
    MESH,
    REPEATER,
    ROUTER,
    ACCESS_POINT,
    CLIENT
}
