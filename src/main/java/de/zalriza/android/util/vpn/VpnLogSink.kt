package de.zalriza.android.util.vpn

/**
 * Receives the log messages of the VPN library.
 */
fun interface VpnLogSink {
    fun log(message: String)
}
