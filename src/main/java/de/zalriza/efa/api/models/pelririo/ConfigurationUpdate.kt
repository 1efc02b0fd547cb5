package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * ConfigurationUpdate
 *
 * @param updateCheckEnabled Whether the update check is enabled or disabled.
 */
data class ConfigurationUpdate(

    @c_2("setupState")
    val setupState: SetupState,

    @c_2("updateCheckEnabled")
    val updateCheckEnabled: Boolean? = null

) : Serializable
