package de.zalriza.android.util.vpn

/**
 * Log of the VPN library's Java side.
 */
object VpnLog {
    @JvmStatic
    fun log(message: String) {
        VpnLogging.log(message)
    }
}
