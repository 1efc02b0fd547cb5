package app.network2

import com.google.gson.annotations.SerializedName

/**
 * type reads 0 and version null when their keys are absent.
 */
class DeviceType {
    /**
     * Returns the type of the device.
     */
    @SerializedName("type")
    val type: Int = 0

    /**
     * Returns the version of the device.
     */
    @SerializedName("version")
    val version: String? = null

    companion object {

        const val ENTRY_LIMIT = 8
    }
}
