package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Implements java.io.Serializable, so Access and InternetConnectionAccessTechnologies must be
 * serializable too.
 */
data class InternetConnectionAccessTypes(
        @c_2("accessType")
        val accessType: Access,
        @c_2("isRebootRequired")
        val isRebootRequired: Boolean?,
        @c_2("accessTechnologies")
        val accessTechnologies: List<InternetConnectionAccessTechnologies>?
) : Serializable
