/*
 * Gson-mapped, serializable response body whose only content is optional restart details.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Accepted(

    @SerializedName("restartDetails")
    val restartDetails: AcceptedRestartDetails?,

) : Serializable
