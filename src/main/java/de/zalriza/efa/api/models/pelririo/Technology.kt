package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

/**
 * The technology of a fiber connection.
 */
enum class Technology {
    @SerializedName("aon") AON,
    @SerializedName("gpon") GPON,
    @SerializedName("xgspon") XGSPON,
    @SerializedName("unknown") UNKNOWN
}
