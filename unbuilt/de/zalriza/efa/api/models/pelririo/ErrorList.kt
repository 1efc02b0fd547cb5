package de.zalriza.efa.api.models.pelririo

import U6.c_2
import java.io.Serializable

/**
 * ErrorList
 */
data class ErrorList(

    @c_2("errors")
    val errors: List<Error>? = null

) : Serializable
