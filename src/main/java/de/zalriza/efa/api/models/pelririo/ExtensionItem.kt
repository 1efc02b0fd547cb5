package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ExtensionItem
 */
data class ExtensionItem(

    @SerializedName("UID")
    val UID: String? = null,

    @SerializedName("extension")
    val extension: String? = null,

    @SerializedName("internalNumber")
    val internalNumber: String? = null

) : Serializable
