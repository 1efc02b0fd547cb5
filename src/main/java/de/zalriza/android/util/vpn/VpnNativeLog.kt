package de.zalriza.android.util.vpn

/**
 * Log of what the native library reports.
 */
object VpnNativeLog {
    @JvmStatic
    fun log(message: String) {
        VpnLogging.log("native: $message")
    }
}
