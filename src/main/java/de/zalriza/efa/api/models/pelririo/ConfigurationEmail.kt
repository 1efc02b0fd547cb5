/*
 * Gson-mapped email settings, where setupState alone has no default, so Kotlin callers must always
 * supply it.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConfigurationEmail(

    @SerializedName("setupState")
    val setupState: SetupState,

    @SerializedName("receiveEnabled")
    val receiveEnabled: Boolean? = null,

    @SerializedName("address")
    val address: String? = null,

    ) : Serializable
