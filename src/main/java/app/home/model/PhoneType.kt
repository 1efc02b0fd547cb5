package app.home.model

/**
 * Telephone kinds, another DeviceKind usable as HomeNetworkDevice.category.
 */
enum class PhoneType : DeviceKind {
    /** Landline phones. */
    LANDLINE_PHONE,
    
    /** IP phones. */
    IP_PHONE,
}
