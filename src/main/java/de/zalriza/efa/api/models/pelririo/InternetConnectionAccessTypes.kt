/*
 * Describes one internet access type as a Gson-mapped Serializable value, with an optional reboot
 * flag and an optional list of access technologies.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class InternetConnectionAccessTypes(
        @SerializedName("accessType")
        val accessType: Access,
        @SerializedName("isRebootRequired")
        val isRebootRequired: Boolean?,
        @SerializedName("accessTechnologies")
        val accessTechnologies: List<InternetConnectionAccessTechnologies>?
) : Serializable
