package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

/**
 * Gson maps each lowercase JSON string to the matching access constant.
 */
enum class Access {
    @SerializedName("dsl")
    DSL,

    @SerializedName("fiber")
    FIBER,

    @SerializedName("cable")
    CABLE,

    @SerializedName("mobile")
    MOBILE,

    @SerializedName("ata")
    ATA,

    @SerializedName("wifi")
    WIFI,

    /**
     * Under Gson, a string not listed here becomes null, not UNKNOWN.
     */
    @SerializedName("unknown")
    UNKNOWN,
}
