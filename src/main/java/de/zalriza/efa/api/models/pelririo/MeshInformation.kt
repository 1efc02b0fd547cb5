/*
 * Holds a device's mesh role with optional primary details and a trust flag; the nested enum maps
 * lowercase JSON strings to Role constants.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MeshInformation(
        @SerializedName("role") val role: Role,
        @SerializedName("primary") val primary: MeshInformationPrimary?,
        @SerializedName("isTrusted") val isTrusted: Boolean?
) : Serializable {

  enum class Role {
    @SerializedName("primary") PRIMARY,
    @SerializedName("secondary") SECONDARY,
  }
}
