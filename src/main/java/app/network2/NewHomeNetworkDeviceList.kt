package app.network2

import com.google.gson.annotations.SerializedName

/**
 * Contains list of all current home network devices.
 */
class NewHomeNetworkDeviceList(
    // Each entry represents one device connected to the mesh.
    @SerializedName("devices") val devices: List<HomeNetworkDevice>
) {

    /**
     * Device text comes from each HomeNetworkDevice's own toString.
     */
    override fun toString(): String {
        return "AcmNewHomeNetworkDevice{devices=$devices}"
    }
}
