/*
 * Holds mobile credentials, an attempt counter with its maximum, and the authentication protocol;
 * all fields are nullable with null defaults.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProviderParameterAuthenticationMobile(
        @SerializedName("pin") val pin: String? = null,
        @SerializedName("puk") val puk: String? = null,
        @SerializedName("authenticationAttempts") val authenticationAttempts: Int? = null,
        @SerializedName("maximumAuthenticationAttempts") val maximumAuthenticationAttempts: Int? = null,
        @SerializedName("protocol") val protocol: Protocol? = null
) : Serializable {

  /**
   * Only the exact uppercase strings "PAP" and "CHAP" map to these constants.
   */
  enum class Protocol {
    @SerializedName("PAP") PAP,
    @SerializedName("CHAP") CHAP,
  }
}
