/*
 * Sends one connection_info event with the box model, reachability and Wi-Fi standard, followed by
 * each supportedWifiFrequencies entry spread into the same parameter list.
 */
package analytics

public object ConnectionAnalytics {

    public fun logConnectionInfo(
        telbeViaModel: String,
        reachability: String,
        supportedWifiStandard: String,
        supportedWifiFrequencies: Array<Pair<String, Boolean>>
    ) {
        AnalyticsHelper.logEvent(
            "connection_info",
            "fritz_box_model" to telbeViaModel,
            "reachable" to reachability,
            "wifi_standard" to supportedWifiStandard,
            *supportedWifiFrequencies,
        )
    }
}
