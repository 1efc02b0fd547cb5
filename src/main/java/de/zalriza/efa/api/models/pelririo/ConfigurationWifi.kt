package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ConfigurationWifi
 *
 * @param ssid Name of the WLAN.
 * @param password Password for the WLAN.
 */
data class ConfigurationWifi(

    @SerializedName("setupState")
    val setupState: SetupState,

    @SerializedName("ssid")
    val ssid: String? = null,

    @SerializedName("password")
    val password: String? = null

) : Serializable
