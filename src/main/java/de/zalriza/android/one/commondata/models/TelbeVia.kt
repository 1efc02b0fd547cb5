package de.zalriza.android.one.commondata.models

import android.os.Parcelable
import de.zalriza.android.one.commondata.models.nas.NasCredentials
import de.zalriza.android.one.commondata.models.nas.StorageInfo
import de.zalriza.android.one.commondata.models.network.CertificateFingerprint
import de.zalriza.android.one.commondata.models.network.RootCredentials
import de.zalriza.android.one.commondata.models.network.SoapCredentials
import de.zalriza.android.one.commondata.models.vpn.VpnCredentials
import wan.WanProperties
import java.net.URI

interface TelbeVia : Parcelable {
    /**
     * The MAC address of the box in label form; it keys everything stored for the box.
     */
    val macA: String
    var lastUpdated: Long
    var name: String
    val host: String
    val displayHost: String
    val port: Int
    val isSecure: Boolean
    val isOnline: Boolean
    var firmwareVersion: String
    val isUpdateAvailable: Boolean
    val macAddresses: List<String>
    var uri: URI
    val isLoggedIn: Boolean
    var rootCredentials: RootCredentials?
    var soapCredentials: SoapCredentials?
    var vpnCredentials: VpnCredentials?
    var nasCredentials: NasCredentials?
    /**
     * When null, remoteAddress returns null and isRemoteAccessEnabled returns false.
     */
    val remoteAccess: RemoteAccess?
    var isDefault: Boolean
    var isSyncEnabled: Boolean
    val isPaired: Boolean
    val isMeshEnabled: Boolean
    var isActive: Boolean
    var isVpnEnabled: Boolean
    var remoteEnabled: Boolean?
    val ddnsEnabled: Boolean?
    val certificateValid: Boolean?
    var certificateFingerprint: CertificateFingerprint?
    var storageInfo: StorageInfo?
    var pushSettings: WanProperties

    var label: String
    var model: String?
    var remoteHost: String?
    var ipv6Address: String?
    var vpnHost: String?
    var branoLiaDomain: String?
    var macAddress: String?
    var deviceName: String?

    /** The box's model name (its callers read it under this name). */
    val externalIp: String?
        get() = model

    /** Whether the box installs firmware updates by itself; no box record keeps its update mode. */
    val isAutoUpdateEnabled: Boolean
        get() = false

    /**
     * Calculate the address of the remote access. If port forwarding (branolia) is
     * enabled it will return the address for the branolia remote access
     * otherwise it will return the ip address of the remote access
     * (whereby ipv4 is preferred over the ipv6 address). In case of missing ip,
     * it will use the ddns domain instead if enabled. If everything fails it
     * will return null.
     * @return remote address
     */
    val remoteAddress: String?
        get() = when {
            // Branch order sets the priority: accessHost, then IPv4, IPv6 and the DDNS domain. An
            // empty string counts as absent. This first branch does not check isEnabled.
            remoteAccess?.isPortForwardingEnabled == true && !remoteAccess?.accessHost.isNullOrEmpty() ->
                remoteAccess?.accessHost
            remoteAccess?.isEnabled == true && !remoteAccess?.ipv4Address.isNullOrEmpty() ->
                remoteAccess?.ipv4Address
            remoteAccess?.isEnabled == true && !remoteAccess?.ipv6Address.isNullOrEmpty() ->
                remoteAccess?.ipv6Address
            // The DDNS branch does not need isEnabled. A null remoteAccess makes every == true
            // test false, so the result is null.
            remoteAccess?.isDdnsEnabled == true && !remoteAccess?.branoLiaDomain.isNullOrEmpty() ->
                remoteAccess?.branoLiaDomain
            else -> null
        }

    /**
     * @return true if the remote access is enabled.
     */
    val isRemoteAccessEnabled: Boolean
        get() = remoteAccess?.isEnabled == true

    /**
     * Returns the local ipv4 address.
     * @return  String
     */
    val localIpv4: String

    /**
     * Compare two Boxes.
     * @param telbeVia A [TelbeVia] instance.
     * @return Box is same device.
     */
    fun isSameDevice(telbeVia: TelbeVia): Boolean {
        // Only addressing fields are compared, not MAC or serial. Null equals null, so two boxes
        // with the same localIpv4 and no soapCredentials or remoteAccess count as the same device.
        return localIpv4 == telbeVia.localIpv4 &&
                soapCredentials?.sslPort == telbeVia.soapCredentials?.sslPort &&
                remoteAccess?.ipv4Address == telbeVia.remoteAccess?.ipv4Address &&
                remoteAccess?.ipv6Address == telbeVia.remoteAccess?.ipv6Address &&
                remoteAccess?.port == telbeVia.remoteAccess?.port &&
                remoteAccess?.accessHost == telbeVia.remoteAccess?.accessHost &&
                remoteAccess?.branoLiaDomain == telbeVia.remoteAccess?.branoLiaDomain
    }

    /**
     * Returns a summary string of various fritz box properties.
     * @return String
     */
    fun toSummaryString(): String {
        return "Local IPv4: ${localIpv4}:${soapCredentials?.sslPort}," +
                " Remote IPv4: ${remoteAccess?.ipv4Address}:${remoteAccess?.port}," +
                " Remote IPv6: ${remoteAccess?.ipv6Address}:${remoteAccess?.port}," +
                " MyF!: \$${remoteAccess?.accessHost}," +
                " DDNS: \$${remoteAccess?.branoLiaDomain}"
    }

    fun setIp(newIp: String)
    fun setDdnsHost(ddnsHost: String)
    fun setBssid(bssid: String)
    fun sync()

    /**
     * Disconnect from active box
     */
    fun disconnect()
    fun reconnect()
}
