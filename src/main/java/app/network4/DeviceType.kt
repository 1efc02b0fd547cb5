/*
 * Device types, with UNKNOWN first, then HANDSET and DECT_ULE.
 */
package app.network4

enum class DeviceType {
    UNKNOWN,
    HANDSET,
    DECT_ULE
}
