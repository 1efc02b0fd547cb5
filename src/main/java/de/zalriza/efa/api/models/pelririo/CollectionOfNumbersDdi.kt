package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * DDI extension scheme with its base number, reception extension, extension length and extensions.
 */
data class CollectionOfNumbersDdi(

    @SerializedName("baseNumber")
    val baseNumber: NumberItem? = null,

    @SerializedName("reception")
    val reception: ExtensionItem? = null,

    @SerializedName("length")
    val length: Int? = null,

    @SerializedName("extensions")
    val extensions: List<ExtensionItem>? = null,

    ) : Serializable
