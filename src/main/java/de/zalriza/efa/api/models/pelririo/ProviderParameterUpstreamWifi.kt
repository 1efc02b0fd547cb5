/*
 * Holds upstream Wi-Fi settings as an immutable value that Gson maps to and from the JSON keys
 * ssid, mac, encryption and password. Encryption must be one of five fixed strings. Equality and
 * hashing cover all four fields, so equal settings match in sets and maps.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProviderParameterUpstreamWifi(
    @SerializedName("ssid")
    val ssid: String,

    @SerializedName("mac")
    val mac: String,

    @SerializedName("encryption")
    val encryption: Encryption,

    @SerializedName("password")
    val password: String
) : Serializable {

    @Suppress("EnumEntryName")
    enum class Encryption {
        @SerializedName("wpa3")
        WPA3,

        @SerializedName("wpa2_wpa3")
        WPA2_WPA3,

        @SerializedName("wpa2")
        WPA2,

        @SerializedName("wpa_wpa2")
        WPA_WPA2,

        @SerializedName("none")
        NONE,
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProviderParameterUpstreamWifi) return false

        if (ssid != other.ssid) return false
        if (mac != other.mac) return false
        if (encryption != other.encryption) return false
        if (password != other.password) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ssid.hashCode()
        result = 31 * result + mac.hashCode()
        // Enum hash codes are identity-based, so this result can differ between process runs and
        // should not be stored.
        result = 31 * result + encryption.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProviderParameterUpstreamWifi(ssid=$ssid, mac=$mac, encryption=$encryption, password=$password)"
    }


}
