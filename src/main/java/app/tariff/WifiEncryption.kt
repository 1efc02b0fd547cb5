/*
 * WiFi security modes, which WifiSettings always carries as non-null encryption.
 */
package app.tariff

enum class WifiEncryption {
  WPA3, WPA2_WPA3, WPA2, WPA_WPA2, NONE
}
