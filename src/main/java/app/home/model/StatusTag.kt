package app.home.model

/**
 * Tags held in HomeNetworkDevice.statusTags, where several can be present at once, such as ACTIVE,
 * WLAN and GUEST. Devices compare their tag lists element by element, so the same tags added in
 * another order make devices unequal. Renaming a constant changes toString output.
 */
enum class StatusTag {
    /** Device is currently online. */
    ACTIVE,

    /** Device is defined as an DECT device. */
    DECT,

    /** Device is defined as a smart home DECT device. */
    SMARTHOME_DECT,

    /** Device is a member of a network with open access. */
    HOTSPOT_OPEN,

    /** Device is a member of an OWE secured hotspot network. */
    HOTSPOT_OWE,

    /** Device is currently not online but known to the system. */
    INACTIVE,

    /** Device has internet-access revoked. */
    INTERNET_LOCKED,

    /** Device has internet-access revoked by parental controls. */
    INTERNET_LOCKED_PARENTAL_CONTROLS,

    /** Device has internet-access revoked automatically. */
    INTERNET_LOCKED_AUTOMATIC,

    /** Device is the main router. */
    GATEWAY,

    /** Device is a member of the guest network. */
    GUEST,

    /** Device is protected with an additional password access. */
    PASSWORD_SECURED,

    /** Device is currently interacting on the Local Area Network. */
    LAN,

    /** Device is the currently active Device (from App-perspective). */
    MY_DEVICE,

    /** Device is real-time prioritized. */
    REAL_TIME_PRIORITIZED,

    /** Device is part of the mesh network topology. */
    NETWORK_STRUCTURE,

    /** Device uses the Powerline interface. */
    POWERLINE,

    /** Device is reported to be an repeater from with the MESH network. */
    REPEATER,

    /** Device is supporting the extra online time feature. */
    SUPPORTS_EXTRA_ONLINE_TIME_ADDING,

    /** Device is connected locally to the router using the USB interface. */
    USB,

    /** Device connects through VPN. */
    VPN,

    /** Device connected to the router through Wi-Fi. */
    WLAN,

    /** Devices detected within MESH topology. */
    FRITZ_DEVICES_MESHED,

    /** Devices detected supporting MESH networking features. */
    FRITZ_DEVICES_MESH_SUPPORTED,
}
