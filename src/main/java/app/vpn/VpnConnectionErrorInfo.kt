/*
 * Copies the message and reason of a library VpnConnectionError into a Serializable data class.
 */
package app.vpn

import de.zalriza.android.util.vpn.VpnConnectionError

import java.io.Serializable

data class VpnConnectionErrorInfo(val message: String, val reason: String) : Serializable {

    companion object {
        fun fromLibraryError(error: VpnConnectionError) = VpnConnectionErrorInfo(error.message, error.reason)
    }

}
