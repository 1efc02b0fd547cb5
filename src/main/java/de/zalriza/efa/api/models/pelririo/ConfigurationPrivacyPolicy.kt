package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ConfigurationPrivacyPolicy
 *
 * @param avmDataCollectionEnabled Whether the data collection is enabled or disabled.
 * @param isAvmDataCollectionActive Whether the data collection is active.
 */
data class ConfigurationPrivacyPolicy(

    @SerializedName("setupState")
    val setupState: SetupState,

    @SerializedName("avmDataCollectionEnabled")
    val avmDataCollectionEnabled: Boolean? = null,

    @SerializedName("isAvmDataCollectionActive")
    val isAvmDataCollectionActive: Boolean? = null

) : Serializable
