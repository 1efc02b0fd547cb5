/*
 * Holds one Wi-Fi network's settings behind the WifiSettings interface, with ssid and bssid read
 * from private fields.
 */
package app.internet

import app.tariff.WifiEncryption
import app.tariff.WifiSettings

data class WifiConfig(
    private val ssidValue: String,
    private val mac: String,
    override val encryption: WifiEncryption,
    override val password: String
) : WifiSettings {
    override val ssid: String
        get() = ssidValue

    override val bssid: String
        get() = mac

    /**
     * Prints only the class name; every value shows as SECRET.
     */
    override fun toString(): String {
        return "${this::class.java.simpleName} \nssid= SECRET" +
                " \nmac= SECRET \nencryption= SECRET \npassword= SECRET \n"
    }
}
