package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Serializable, so restartDetails' type must be Serializable too; it may be null.
 */
data class Accepted(

    @c_2("restartDetails")
    val restartDetails: AcceptedRestartDetails?,

) : Serializable
