package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

/**
 * DSL annex the line is connected to.
 *
 * Values: A,B
 */
enum class DslAnnexId {
    /**
     * Constant names match the strings given to c_2 exactly.
     */
    @c_2(value = "A")
    A,

    @c_2(value = "B")
    B
}
