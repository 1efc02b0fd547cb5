package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName

/**
 * The period a smart home device's statistics cover.
 */
enum class HelperStatisticsPeriod {
    @SerializedName("day") DAY,
    @SerializedName("week") WEEK,
    @SerializedName("month") MONTH,
    @SerializedName("year") YEAR
}
