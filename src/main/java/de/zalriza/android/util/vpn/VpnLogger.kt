package de.zalriza.android.util.vpn

import android.util.Log

/**
 * A logger for VPN-related operations that implements the [VpnLogSink] interface.
 * This logger logs messages to the Android log system under the tag "VPN".
 *
 */
internal class VpnLogger : VpnLogSink {
    /**
     * Logs a message to the Android log system.
     *
     * @param message The message to be logged.
     */
    override fun log(message: String) {
        // Debug priority under tag "VPN", so the log level can filter these messages out.
        Log.d("VPN", message)
    }
}
