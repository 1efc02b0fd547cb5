/*
 * WiFi credentials for a tariff or product; only encryption is non-null.
 */
package app.tariff

interface WifiSettings {

    val ssid: String?

    val password: String?

    val bssid: String?

    val encryption: WifiEncryption
}
