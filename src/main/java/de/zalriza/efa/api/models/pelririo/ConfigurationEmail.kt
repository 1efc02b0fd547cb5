package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * setupState is non-null with no default, so it must always be given.
 */
data class ConfigurationEmail(

    @c_2("setupState")
    val setupState: SetupState,

    @c_2("receiveEnabled")
    val receiveEnabled: Boolean? = null,

    @c_2("address")
    val address: String? = null,

    ) : Serializable
