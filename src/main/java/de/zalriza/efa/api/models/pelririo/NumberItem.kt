/*
 * Describes one telephone number entry for Gson; every field is nullable and defaults to null, so
 * a NumberItem can be built with no arguments.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NumberItem(
        @SerializedName("UID") val UID: String? = null,
        @SerializedName("displayNumber") val displayNumber: String? = null,
        @SerializedName("isReadOnly") val isReadOnly: Boolean? = null,
        @SerializedName("prefix") val prefix: String? = null,
        @SerializedName("areaCode") val areaCode: String? = null,
        @SerializedName("number") val number: String? = null,
        @SerializedName("internalNumber") val internalNumber: String? = null,
        @SerializedName("suffix") val suffix: String? = null,
        @SerializedName("callingPartySelection") val callingPartySelection: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("state") val state: State? = null
) : Serializable {

  /**
   * Gson maps only the three listed lowercase strings to these constants; any other state value in
   * the JSON deserializes as null.
   */
  enum class State {
    @SerializedName("registered") REGISTERED,
    @SerializedName("disabled") DISABLED,
    @SerializedName("failed") FAILED,
  }
}
