package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * The only field defaults to null, so MeshInformationPrimary() with no arguments is valid.
 */
data class MeshInformationPrimary(
        @c_2("modelName") val modelName: String? = null
) : Serializable
