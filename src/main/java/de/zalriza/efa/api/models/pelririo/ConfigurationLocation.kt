/*
 * Location section that holds only a setup state, which is private to the class.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConfigurationLocation(

    @SerializedName("setupState")
    private var setupState: SetupState,

) : Serializable
