package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

/**
 * DSL annex the line is connected to.
 *
 * Values: A,B
 */
enum class DslAnnexId {
    /**
     * Constant names match the strings given to SerializedName exactly.
     */
    @SerializedName(value = "A")
    A,

    @SerializedName(value = "B")
    B
}
