/*
 * Static helpers for querying Android connectivity and Wi-Fi state, plus IPv4 conversions between
 * strings and integers. Manager lookups go through getConnectivityManager and getWifiManager,
 * which log and return null when the service is missing, so most checks answer false instead of
 * throwing. getNetworkType folds a missing or disconnected NetworkInfo into 8, so type comparisons
 * reject it. The integer helpers use the same byte order as Formatter.formatIpAddress, which lets
 * getNetworkAddress mask an address and format it back.
 */
package de.zalriza.android.one.repository.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.format.Formatter
import androidx.collection.arrayMapOf
import compat.SystemServices
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import extensions.NetworkInfoMatcher
import mac.vendor.TelbeViaDetector
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException

object NetworkUtils {

    private val typeMap: Map<Int, Int> = arrayMapOf(
        Pair(1, 1),
        Pair(3, 9),
        Pair(0, 0)
    )

    private fun getNetworkType(networkInfo: NetworkInfo?): Int {
        return when {
            // A null or disconnected info maps to 8, which differs from TYPE_WIFI (1), so
            // isWifiInfo and isConnectedToBssidWifi both reject it.
            networkInfo == null || !networkInfo.isConnectedOrConnecting -> 8
            else -> networkInfo.type
        }
    }

    private fun getConnectivityManager(context: Context): ConnectivityManager? {
        val manager = SystemServices.getService(context, ConnectivityManager::class.java)
        if (manager == null) Logger.instance.logWarning("NetworkUtils", "No connectivity manager")
        return manager
    }

    @SuppressLint("WifiManagerLeak")
    private fun getWifiManager(context: Context): WifiManager? {
        val manager = SystemServices.getService(context, WifiManager::class.java)
        if (manager == null) Logger.instance.logWarning("NetworkUtils", "No wifi manager")
        return manager
    }

    @JvmStatic
    public fun isIpv6Address(ipAddress: String?): Boolean {
        // A literal is parsed without a lookup, but a host name triggers DNS and may throw
        // UnknownHostException. A null argument yields a loopback address.
        val byName = InetAddress.getByName(ipAddress)
        return byName is Inet6Address
    }

    @JvmStatic
    public fun isNetworkConnected(context: Context?): Boolean {
        if (context == null) return false
        val manager = getConnectivityManager(context)
        val active = manager?.getActiveNetworkInfo()
        // A network that is still connecting counts as connected here.
        return active != null && active.isConnectedOrConnecting
    }

    @JvmStatic
    public fun isValidHost(domain: String?): Boolean {
        if (StringUtils.isBlank(domain)) return false
        return try {
            // URI.create throws IllegalArgumentException on syntax errors, such as the space in
            // "my host". A bare name without dots still passes.
            URI.create("http://$domain")
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    @JvmStatic
    public fun isWifiNetworkAvailable(context: Context): Boolean {
        val manager = getConnectivityManager(context) ?: return false
        // Passes isWifiInfo as the predicate, so only a connected or connecting Wi-Fi entry can
        // match.
        return NetworkInfoMatcher.anyMatches(manager) { info -> isWifiInfo(info) }
    }

    private fun isWifiInfo(info: NetworkInfo?): Boolean {
        return getNetworkType(info) == ConnectivityManager.TYPE_WIFI
    }

    @JvmStatic
    public fun isWifiEnabled(context: Context): Boolean {
        val manager = getWifiManager(context)
        // A missing WifiManager counts as disabled.
        return manager?.isWifiEnabled == true
    }

    @JvmStatic
    public fun openWifiSettings(context: Context) {
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context.
        context.startActivity(Intent(Settings.Panel.ACTION_WIFI))
    }

    @Throws(UnknownHostException::class)
    public fun ipv4ToInt(s: String?): Int {
        // The cast throws ClassCastException for an IPv6 literal, or for a name whose first
        // resolved address is IPv6.
        val byName = InetAddress.getByName(s) as Inet4Address
        var part = 0
        val address = byName.getAddress()
        part = address[0].toInt() and 0xff
        val low8 = part
        part = (address[1].toInt() and 0xff) shl 8
        val low16 = low8 or part
        part = (address[2].toInt() and 0xff) shl 16
        val low24 = low16 or part
        part = (address[3].toInt() and 0xff) shl 24
        return low24 or part
    }

    public fun getLocalIpAddress(context: Context): String? {
        val wm = context.getSystemService("wifi") as WifiManager
        val ip_address = if (wm.isWifiEnabled) {
            val ipAddress = wm.getConnectionInfo().getIpAddress()
            val formatIpAddress = Formatter.formatIpAddress(ipAddress)
            if ("0.0.0.0" != formatIpAddress) formatIpAddress else null
        } else {
            null
        }
        if (ip_address != null) return ip_address
        val cm = context.getSystemService("connectivity") as ConnectivityManager
        val linkProperties = cm.getLinkProperties(cm.getActiveNetwork())
        return if (linkProperties == null) null else {
            var result: InetAddress
            // The fallback returns the first non-loopback IPv4 address on the active network, or
            // null if there is none.
            for (linkAddress in linkProperties.getLinkAddresses()) {
                result = linkAddress.getAddress()
                if (!result.isLoopbackAddress() && result is Inet4Address) {
                    val hostAddress = result.getHostAddress()
                    return hostAddress
                }
            }
            null
        }
    }

    @Throws(UnknownHostException::class)
    public fun getNetworkAddress(context: Context, subnetMask: String): String {
        val wifiManager = SystemServices.getService(context, WifiManager::class.java)
        // Throws NullPointerException if the Wi-Fi service is missing.
        val wm = wifiManager!!
        val info: WifiInfo = wm.connectionInfo ?: throw IllegalStateException("wifi connectionInfo was null")
        // Round-trips through text because ipv4ToInt takes a string. Both integers then share
        // formatIpAddress's byte order, so the AND works byte by byte.
        val ipAddressInt: Int = ipv4ToInt(Formatter.formatIpAddress(info.getIpAddress()))
        val subnetMaskInt: Int = ipv4ToInt(subnetMask)
        val networkAddressInt = ipAddressInt and subnetMaskInt
        return Formatter.formatIpAddress(networkAddressInt)
    }

    public fun isConnectedToBssidWifi(context: Context): Boolean {
        val manager = getConnectivityManager(context)
        // Only the active network counts, so Wi-Fi that is connected but not the default network
        // returns false.
        if (getNetworkType(manager?.getActiveNetworkInfo()) != ConnectivityManager.TYPE_WIFI) return false
        val wifiManager = getWifiManager(context)
        val ci = wifiManager?.getConnectionInfo()

        // The result rests on the BSSID of the current Wi-Fi connection, passed to
        // TelbeViaDetector.isTelbeViaMac.
        return ci != null && TelbeViaDetector.isTelbeViaMac(ci.getBSSID())
    }

    public fun hasValidatedInternet(context: Context): Boolean {
        val connectivityManager = getConnectivityManager(context) ?: return false
        // Scans all networks, not just the active one. VALIDATED means the system's connectivity
        // check succeeded on that network.
        for (network in connectivityManager.getAllNetworks()) {
            val caps = connectivityManager.getNetworkCapabilities(network)
            if (null == caps) continue
            if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) return true
        }
        return false
    }

    @Throws(UnknownHostException::class)
    public fun resolveIpv4(hostName: String?): String? {
        // Throws UnknownHostException when the name cannot be resolved.
        val inetAddresses = InetAddress.getAllByName(hostName)
        for (inetAddress in inetAddresses) {
            if (inetAddress !is Inet4Address) continue
            val hostAddress = inetAddress.getHostAddress()

            // Es können mehrere Inet4Address durchlaufen werden.
            // Die müssen aber nicht gleich sein. Es wird immer die erste zurückgegeben.
            return hostAddress
        }
        return null
    }

}
