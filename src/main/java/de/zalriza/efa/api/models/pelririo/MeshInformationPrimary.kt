/*
 * Wraps the optional model name of a mesh primary, defaulting to null.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MeshInformationPrimary(
        @SerializedName("modelName") val modelName: String? = null
) : Serializable
