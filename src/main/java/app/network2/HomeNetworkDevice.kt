package app.network2

import com.google.gson.annotations.SerializedName

/**
 * Element of [NewHomeNetworkDeviceList].
 *
 * Contains information about a device which is connected to the current mesh.
 *
 */
class HomeNetworkDevice(
    // Name of the device.
    @SerializedName("name") val name: String,
    // Current IP address
    @SerializedName("ip") private val ip: String,
    // Current MAC address
    @SerializedName("mac") val mac: String,
    // Connection type.
    @SerializedName("connection") val connectionType: String,
    // Connection speed.
    @SerializedName("speed") private val connectionSpeed: String,
    // Defines if device is in mesh.
    @SerializedName("is_mesh_device") private val isMeshDevice: Int,
    // Duration of connection in seconds.
    @SerializedName("timestamp") private val connectedSince: Int
) {

    /**
     * Prints every field, private ones included, since those have no getters. Gson builds this
     * class without its constructor, so a missing key can still show here as null. connectedSince
     * gets an "s" because it counts seconds.
     */
    override fun toString(): String {
        return "AcmHomeNetworkDevice{name=$name, ip='$ip', mac='$mac', connectionType='$connectionType', connectionSpeed=$connectionSpeed, isMeshDevice=$isMeshDevice, connectedSince=${connectedSince}s}"
    }
}
