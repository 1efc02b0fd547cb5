package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * ConfigurationWifi
 *
 * @param ssid Name of the WLAN.
 * @param password Password for the WLAN.
 */
data class ConfigurationWifi(

    @c_2("setupState")
    val setupState: SetupState,

    @c_2("ssid")
    val ssid: String? = null,

    @c_2("password")
    val password: String? = null

) : Serializable
