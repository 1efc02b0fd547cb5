package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * ConfigurationPrivacyPolicy
 *
 * @param avmDataCollectionEnabled Whether the data collection is enabled or disabled.
 * @param isAvmDataCollectionActive Whether the data collection is active.
 */
data class ConfigurationPrivacyPolicy(

    @c_2("setupState")
    val setupState: SetupState,

    @c_2("avmDataCollectionEnabled")
    val avmDataCollectionEnabled: Boolean? = null,

    @c_2("isAvmDataCollectionActive")
    val isAvmDataCollectionActive: Boolean? = null

) : Serializable
