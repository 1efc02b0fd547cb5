/*
 * Groups the credentials a provider may ask for: username and password, start code, fiber
 * installation and line identifiers, user number and nested mobile credentials. Every field is
 * optional and defaults to null.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProviderParameterAuthentication(
        @SerializedName("username") val username: String? = null,
        @SerializedName("password") val password: String? = null,
        @SerializedName("startCode") val startCode: String? = null,
        @SerializedName("fiberInstallationId") val fiberInstallationId: String? = null,
        @SerializedName("lineIdentification") val lineIdentification: String? = null,
        @SerializedName("userNumber") val userNumber: String? = null,
        @SerializedName("mobile") val mobile: ProviderParameterAuthenticationMobile? = null
) : Serializable
