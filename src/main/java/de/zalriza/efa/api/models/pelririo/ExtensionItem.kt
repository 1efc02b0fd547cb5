package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * ExtensionItem
 */
data class ExtensionItem(

    @c_2("UID")
    val UID: String? = null,

    @c_2("extension")
    val extension: String? = null,

    @c_2("internalNumber")
    val internalNumber: String? = null

) : Serializable
