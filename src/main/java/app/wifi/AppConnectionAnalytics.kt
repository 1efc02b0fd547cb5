/*
 * Sends connection info to analytics at most once a day per box. The public method checks the box
 * identifiers and asks shouldTrackToday whether the last tracking is over a day old. It then logs
 * the model, connection type, best supported Wi-Fi standard and band flags, and updates the stored
 * tracking time.
 */
package app.wifi

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.getSystemService
import analytics.ConnectionAnalytics
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper

object AppConnectionAnalytics {

    /**
     * LAN maps to local, WAN and VPN to remote, and disconnected to unreachable; null or any other
     * state maps to na.
     */
    private fun connectionType(boxConnectionState: BoxConnectionState?) = when (boxConnectionState) {
        is BoxConnectionState.Lan -> "local"
        is BoxConnectionState.Wan, is BoxConnectionState.Vpn -> "remote"
        is BoxConnectionState.Disconnected -> "unreachable"
        else -> "na"
    }

    /**
     * A flag is added only if the system returns a WifiManager and the API level offers that
     * query. 2.4 and 60 GHz need S, 6 GHz needs R, and 5 GHz needs none, so the array may be
     * empty.
     */
    private fun wifiCapabilities(context: Context): Array<Pair<String, Boolean>> {
        val result = mutableListOf<Pair<String, Boolean>>()

        context.getSystemService<WifiManager>()?.let { wifiManager ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) result.add(Pair("wifi_24ghz_supported", wifiManager.is24GHzBandSupported))
            result.add(Pair("wifi_5ghz_supported", wifiManager.is5GHzBandSupported))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) result.add(Pair("wifi_6ghz_supported", wifiManager.is6GHzBandSupported))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) result.add(Pair("wifi_60ghz_supported", wifiManager.is60GHzBandSupported))
        }

        return result.toTypedArray()
    }

    /**
     * Checks standards from newest to oldest and returns the label of the first one supported.
     * Below R, or without a WifiManager, the result stays UNKNOWN.
     */
    private fun wifiStandard(context: Context): String {
        var trackWifiStandard = "UNKNOWN"
        context.getSystemService<WifiManager>()?.let { wifiManager ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                trackWifiStandard = when {
                    wifiManager.isWifiStandardSupported(ScanResult.WIFI_STANDARD_11BE) -> "WiFi_7"
                    wifiManager.isWifiStandardSupported(ScanResult.WIFI_STANDARD_11AD) -> "WiFi_7"
                    wifiManager.isWifiStandardSupported(ScanResult.WIFI_STANDARD_11AX) -> "WiFi_6"
                    wifiManager.isWifiStandardSupported(ScanResult.WIFI_STANDARD_11AC) -> "WiFi_5"
                    wifiManager.isWifiStandardSupported(ScanResult.WIFI_STANDARD_11N) -> "WiFi_4"
                    wifiManager.isWifiStandardSupported(ScanResult.WIFI_STANDARD_LEGACY) -> "Wi_Fi_802_11_a_b_g"
                    wifiManager.isWifiStandardSupported(ScanResult.WIFI_STANDARD_UNKNOWN) -> "UNKNOWN"
                    else -> "UNKNOWN"
                }
            }
        }

        return trackWifiStandard
    }

    /**
     * A stored time of 0 always tracks. Otherwise more than 86,400,000 ms must have passed, so a
     * time stored 20 hours ago returns false.
     */
    private fun shouldTrackToday(telbeViaMacA: String): Boolean {
        val dayInMillis = 24 * 60 * 60 * 1000L
        val currentTimeMillis = System.currentTimeMillis()
        val lastTrackedAtTimeMillis = PreferenceHelper.getAppConnectionInfoLastTrackedAt(telbeViaMacA)

        return lastTrackedAtTimeMillis == 0L || currentTimeMillis - lastTrackedAtTimeMillis > dayInMillis
    }

    fun trackAppConnectionInfoOnceADay(
        context: Context,
        telbeViaMacA: String?,
        telbeViaModel: String?,
        boxConnectionState: BoxConnectionState?,
    ) {
        // Both values are required, and the MAC is the key for the daily limit.
        if (telbeViaMacA.isNullOrBlank() || telbeViaModel.isNullOrBlank()) return

        // Track at most once a day per box
        if (!shouldTrackToday(telbeViaMacA)) {
            Logger.instance.debug(
                "AnalyticsHelperTrackAppConnectionInfo",
                "trackAppConnectionInfoOnceADay -> Already tracked today. Come back tomorrow.",
            )
            return
        }

        ConnectionAnalytics.logConnectionInfo(
            telbeViaModel,
            connectionType(boxConnectionState),
            wifiStandard(context),
            wifiCapabilities(context),
        )

        // Marked only after logging, so every early return keeps the previous time.
        PreferenceHelper.setAppConnectionInfoLastTrackedAt(telbeViaMacA)
    }
}
