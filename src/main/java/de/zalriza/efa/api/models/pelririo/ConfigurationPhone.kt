package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * ConfigurationPhone
 *
 * @param numbers List of MSNs and SIP numbers to be configured.
 */
data class ConfigurationPhone(

    @c_2("setupState")
    val setupState: SetupState,

    @c_2("numbers")
    val numbers: List<CollectionOfNumbers>? = null

) : Serializable
