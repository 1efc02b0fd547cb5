/*
 * Holds an optional access and technology that Gson maps to the JSON keys "access" and
 * "technology".
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields default to null, so the class can be built with no arguments.
 */
data class StartInternetConfigurationRequest (

    @SerializedName("access")
    val access: Access? = null,

    @SerializedName("technology")
    val technology: Technology? = null

) : Serializable
