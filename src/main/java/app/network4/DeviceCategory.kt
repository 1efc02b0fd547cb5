/*
 * Categories a network device can fall into, including UNKNOWN and GUEST.
 */
package app.network4

enum class DeviceCategory {
    MAIN_BOX,
    MESHED_DEVICE,
    MESHABLE_DEVICE,
    AVM_DEVICE,
    WIFI,
    LAN,
    PLC,
    LLDP_SWITCH,
    FON,
    DECT,
    USB,
    VPN,
    UNKNOWN,
    GUEST
}
