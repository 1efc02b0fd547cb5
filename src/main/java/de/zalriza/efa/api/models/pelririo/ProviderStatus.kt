/*
 * Lists the status values a provider can report. Each constant is bound by @SerializedName to a
 * camelCase JSON string, so Gson reads and writes that string instead of the constant name.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

@Suppress("EnumEntryName")
enum class ProviderStatus {

    @SerializedName("success")
    SUCCESS,

    @SerializedName("inputNeeded")
    INPUT_NEEDED,

    @SerializedName("preparing")
    PREPARING,

    @SerializedName("ongoing")
    ONGOING,

    @SerializedName("failure")
    FAILURE,

    /**
     * From here on the JSON strings carry a prefix and mixed capitals, such as "fiberNoPON". A
     * string must match exactly, case included, to map to its constant.
     */
    @SerializedName("fiberNotReady")
    FIBER_NOT_READY,

    @SerializedName("fiberNoSFP")
    FIBER_NO_SFP,

    @SerializedName("fiberNoLight")
    FIBER_NO_LIGHT,

    @SerializedName("fiberModeDetectionFailed")
    FIBER_MODE_DETECTION_FAILED,

    @SerializedName("fiberNoPON")
    FIBER_NO_PON,

    @SerializedName("fiberNoAON")
    FIBER_NO_AON,

    @SerializedName("fiberNoShowtime")
    FIBER_NO_SHOWTIME,

    @SerializedName("mobileNoSim")
    MOBILE_NO_SIM,

    @SerializedName("cableNoCable")
    CABLE_NO_CABLE
}
