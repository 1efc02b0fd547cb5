/*
 * Sorts the active network into a ConnectionQuality, and checks whether an identifier ends in a
 * parsable timestamp. Neither helper keeps state: each call reads capabilities anew or builds a
 * fresh SimpleDateFormat.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.vpn.ConnectionQuality
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

object NetworkTools {
    fun getConnectionQuality(context: Context): ConnectionQuality {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // NetworkCapabilities reports these in kilobits per second. With no active network,
        // capabilities are null, both values are 0, and every transport flag is false, so the
        // result falls to NONE.
        val downstreamBytesPerSecond = capabilities?.linkDownstreamBandwidthKbps ?: 0
        val upstreamBytesPerSecond = capabilities?.linkUpstreamBandwidthKbps ?: 0
        val bandwidthIsTooLowForDecentVpn = downstreamBytesPerSecond < 1000 || upstreamBytesPerSecond < 500
        val hasInternetConnectionCapability = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        val isConnectedToWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        val isConnectedToEthernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
        val isConnectedToMobile = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        val isConnectedUsingWLANLikeConnection = isConnectedToEthernet || isConnectedToWifi
        // Branches are tried in order, so a network with both Wi-Fi and cellular transport and
        // internet uses the Wi-Fi/Ethernet cases. For example, Wi-Fi with internet at 800 down
        // gives WLAN_OR_LAN_WEAK.
        return when {
            isConnectedUsingWLANLikeConnection && hasInternetConnectionCapability && bandwidthIsTooLowForDecentVpn ->
                ConnectionQuality.WLAN_OR_LAN_WEAK
            isConnectedUsingWLANLikeConnection && hasInternetConnectionCapability && !bandwidthIsTooLowForDecentVpn ->
                ConnectionQuality.NONE
            // The internet capability is not checked here, so a slow cellular link gives
            // MOBILE_WEAK either way.
            isConnectedToMobile && bandwidthIsTooLowForDecentVpn ->
                ConnectionQuality.MOBILE_WEAK
            isConnectedUsingWLANLikeConnection && !hasInternetConnectionCapability ->
                ConnectionQuality.WLAN_OR_LAN_NO_INTERNET
            else ->
                ConnectionQuality.NONE
        }
    }

    fun hasValidTimestamp(ipSecIdentifier: String): Boolean {
        try {
            val timestampLength = 14
            // Only the last 14 characters are parsed: a 20-character identifier starts at index 6,
            // and one of 14 or fewer characters starts at 0.
            val offsetForTimestampParsing =
                if (timestampLength < ipSecIdentifier.length) {
                    ipSecIdentifier.length - timestampLength
                } else {
                    0
                }
            val timestampParsePosition = ParsePosition(offsetForTimestampParsing)
            val parser = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
            // This ParsePosition overload returns null on failure rather than throwing.
            val parseResult = parser.parse(ipSecIdentifier, timestampParsePosition)
            return parseResult != null
        } catch (_: Exception) {
            // probably just not parsable kind of identifier, which is fine
        }
        return false
    }
}
