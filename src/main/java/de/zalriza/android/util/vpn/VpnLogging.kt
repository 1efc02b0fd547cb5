package de.zalriza.android.util.vpn

/**
 * Where the VPN library's log messages go: to Android's log until the app sets its own sink.
 */
object VpnLogging {

    @Volatile
    private var sink: VpnLogSink = VpnLogger()

    @JvmStatic
    fun setLogger(sink: VpnLogSink) {
        this.sink = sink
    }

    @JvmStatic
    fun log(message: String) {
        sink.log(message)
    }
}
