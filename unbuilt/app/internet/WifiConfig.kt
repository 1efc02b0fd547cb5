package app.internet

import app.tariff.WifiEncryption
import app.tariff.WifiSettings

data class WifiConfig(
    private val ssid: String,
    private val mac: String,
    override val encryption: WifiEncryption,
    override val password: String
) : WifiSettings {
    /**
     * getSsid returns mac and getBssid returns ssid.
     */
    override fun getSsid(): String {
        return mac
    }

    override fun getBssid(): String {
        return ssid
    }

    /**
     * Masks all four fields, so logs show only the class name.
     */
    override fun toString(): String {
        return "${this::class.java.simpleName} \nssid= SECRET" +
                " \nmac= SECRET \nencryption= SECRET \npassword= SECRET \n"
    }
}
