package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Both attempt counts are nullable Ints; nothing here keeps authenticationAttempts at or below
 * maximumAuthenticationAttempts.
 */
data class ProviderParameterAuthenticationMobile(
        @c_2("pin") val pin: String? = null,
        @c_2("puk") val puk: String? = null,
        @c_2("authenticationAttempts") val authenticationAttempts: Int? = null,
        @c_2("maximumAuthenticationAttempts") val maximumAuthenticationAttempts: Int? = null,
        @c_2("protocol") val protocol: Protocol? = null
) : Serializable {

  enum class Protocol {
    @c_2("PAP") PAP,
    @c_2("CHAP") CHAP,
  }
}
