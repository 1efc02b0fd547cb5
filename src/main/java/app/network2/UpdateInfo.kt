package app.network2

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these vals by reflection, so each stays null when its key is missing.
 */
class UpdateInfo {

    /**
     * version number the firmware was updated to
     */
    @SerializedName("to_version")
    val toVersion: String? = null

    /**
     * result of the firmware update
     */
    @SerializedName("install_returned")
    private val installReturned: String? = null

    @SerializedName("method")
    val method: String? = null
}
