package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ConfigurationUpdate
 *
 * @param updateCheckEnabled Whether the update check is enabled or disabled.
 */
data class ConfigurationUpdate(

    @SerializedName("setupState")
    val setupState: SetupState,

    @SerializedName("updateCheckEnabled")
    val updateCheckEnabled: Boolean? = null

) : Serializable
