package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Country
 *
 * @param country   Country code.
 */
data class Country(

    @SerializedName("country")
    var country: String,

    @SerializedName("timeZone")
    var timeZone: List<TimeZoneId>? = null,

    @SerializedName("hasDslMultiAnnex")
    var hasDslMultiAnnex: Boolean? = null

) : Serializable
