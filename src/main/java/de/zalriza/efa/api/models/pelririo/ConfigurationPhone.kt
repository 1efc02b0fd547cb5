package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ConfigurationPhone
 *
 * @param numbers List of MSNs and SIP numbers to be configured.
 */
data class ConfigurationPhone(

    @SerializedName("setupState")
    val setupState: SetupState,

    @SerializedName("numbers")
    val numbers: List<CollectionOfNumbers>? = null

) : Serializable
