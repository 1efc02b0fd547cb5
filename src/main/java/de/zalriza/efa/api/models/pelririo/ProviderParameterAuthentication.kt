package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Every field defaults to null, so any subset can be supplied; mobile nests a
 * ProviderParameterAuthenticationMobile, also Serializable.
 */
data class ProviderParameterAuthentication(
        @c_2("username") val username: String? = null,
        @c_2("password") val password: String? = null,
        @c_2("startCode") val startCode: String? = null,
        @c_2("fiberInstallationId") val fiberInstallationId: String? = null,
        @c_2("lineIdentification") val lineIdentification: String? = null,
        @c_2("userNumber") val userNumber: String? = null,
        @c_2("mobile") val mobile: ProviderParameterAuthenticationMobile? = null
) : Serializable
