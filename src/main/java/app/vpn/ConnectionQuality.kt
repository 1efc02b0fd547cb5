/*
 * Lists the connection quality categories, including NONE for no connection.
 */
package app.vpn

enum class ConnectionQuality {
    NONE, MOBILE_WEAK, WLAN_OR_LAN_NO_INTERNET, WLAN_OR_LAN_WEAK
}
