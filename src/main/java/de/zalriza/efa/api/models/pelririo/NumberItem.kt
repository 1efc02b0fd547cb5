package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * All fields default to null; equality and hashCode compare all eleven, state included.
 */
data class NumberItem(
        @c_2("UID") val UID: String? = null,
        @c_2("displayNumber") val displayNumber: String? = null,
        @c_2("isReadOnly") val isReadOnly: Boolean? = null,
        @c_2("prefix") val prefix: String? = null,
        @c_2("areaCode") val areaCode: String? = null,
        @c_2("number") val number: String? = null,
        @c_2("internalNumber") val internalNumber: String? = null,
        @c_2("suffix") val suffix: String? = null,
        @c_2("callingPartySelection") val callingPartySelection: String? = null,
        @c_2("name") val name: String? = null,
        @c_2("state") val state: State? = null
) : Serializable {

  /**
   * state may also be null, outside these three constants.
   */
  enum class State {
    @c_2("registered") REGISTERED,
    @c_2("disabled") DISABLED,
    @c_2("failed") FAILED,
  }
}
