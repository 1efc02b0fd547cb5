package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

/**
 * The time zones a country of the setup can be in (by the city that names them).
 */
enum class TimeZoneId {
    @SerializedName("adelaide") ADELAIDE,
    @SerializedName("brisbane") BRISBANE,
    @SerializedName("darwin") DARWIN,
    @SerializedName("perth") PERTH,
    @SerializedName("sydney") SYDNEY
}
