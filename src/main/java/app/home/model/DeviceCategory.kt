package app.home.model

/**
 * Network device categories, one DeviceKind usable as HomeNetworkDevice.category; the constant
 * name becomes part of the device key.
 */
enum class DeviceCategory : DeviceKind {
    CIRCUIT_BOARD,
    LAPTOP,
    /** Special Network Storage Appliance. */
    NAS_STORAGE,
    /** Intermediate network equipment, such as switches. */
    NETWORK_SWITCH,
    PRINTER,
    SMARTPHONE,
    SMARTWATCH,
    TABLET,
    /** Special USB Appliance. */
    USB_STICK,
    /** Other router and repeater devices. */
    OTHER_ROUTER,
    /** Devices without specific use-case or generic functionality. */
    OTHER_DEVICE,
}
