package app.home.model

/**
 * What kind of device a HomeNetworkDevice is (its category): a DeviceCategory, a DeviceType, a
 * PhoneType or GenericCategory. The home screen picks the device's icon by it.
 */
interface DeviceKind
