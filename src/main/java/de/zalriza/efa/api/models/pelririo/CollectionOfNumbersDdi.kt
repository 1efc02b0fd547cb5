package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * DDI extension scheme with its base number, reception extension, extension length and extensions.
 */
data class CollectionOfNumbersDdi(

    @c_2("baseNumber")
    val baseNumber: NumberItem? = null,

    @c_2("reception")
    val reception: ExtensionItem? = null,

    @c_2("length")
    val length: Int? = null,

    @c_2("extensions")
    val extensions: List<ExtensionItem>? = null,

    ) : Serializable
