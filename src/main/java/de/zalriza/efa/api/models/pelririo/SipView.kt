package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The values of a SIP phone number as the setup form shows them.
 */
data class SipView(
    @SerializedName("number") var number: String? = null,
    @SerializedName("nameOfNumber") var nameOfNumber: String? = null,
    @SerializedName("titleOfNumber") var titleOfNumber: String? = null,
    @SerializedName("baseNumber") var baseNumber: String? = null,
    @SerializedName("authName") var authName: String? = null,
    @SerializedName("username") var username: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("extension") var extension: String? = null,
    @SerializedName("subExtension") var subExtension: String? = null,
    @SerializedName("length") var length: String? = null,
    @SerializedName("prefix") var prefix: String? = null,
    @SerializedName("areaCode") var areaCode: String? = null,
    @SerializedName("suffix") var suffix: String? = null,
    @SerializedName("registrar") var registrar: String? = null,
    @SerializedName("internalNumber") var internalNumber: String? = null,
    @SerializedName("proxy") var proxy: String? = null,
    @SerializedName("stun") var stun: String? = null
) : Serializable
