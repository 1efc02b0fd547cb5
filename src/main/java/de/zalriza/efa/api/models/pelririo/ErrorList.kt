package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * ErrorList
 */
data class ErrorList(

    @c_2("errors")
    val errors: List<Error>? = null

) : Serializable
