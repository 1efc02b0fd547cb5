package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * role is always set; primary and isTrusted may be null.
 */
data class MeshInformation(
        @c_2("role") val role: Role,
        @c_2("primary") val primary: MeshInformationPrimary?,
        @c_2("isTrusted") val isTrusted: Boolean?
) : Serializable {

  enum class Role {
    @c_2("primary") PRIMARY,
    @c_2("secondary") SECONDARY,
  }
}
