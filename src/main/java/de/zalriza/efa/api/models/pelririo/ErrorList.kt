package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ErrorList
 */
data class ErrorList(

    @SerializedName("errors")
    val errors: List<Error>? = null

) : Serializable
