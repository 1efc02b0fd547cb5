/*
 * Whether the device is disconnected or on a known or unknown WiFi network.
 */
package app.tariff

enum class WifiState {
  DISCONNECTED, CONNECTED_TO_KNOWN_WIFI, CONNECTED_TO_UNKNOWN_WIFI
}
