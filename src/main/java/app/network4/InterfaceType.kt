/*
 * Interface kinds: LAN, WLAN, PLC, DECT, or UNKNOWN.
 */
package app.network4

enum class InterfaceType {
    UNKNOWN,
    LAN,
    WLAN,
    PLC,
    DECT
}
