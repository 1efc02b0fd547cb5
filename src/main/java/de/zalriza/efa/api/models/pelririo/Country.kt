package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * Country
 *
 * @param country   Country code.
 */
data class Country(

    @c_2("country")
    var country: String,

    @c_2("timeZone")
    var timeZone: List<TimeZoneId>? = null,

    @c_2("hasDslMultiAnnex")
    var hasDslMultiAnnex: Boolean? = null

) : Serializable
