package de.zalriza.android.one.commondata.models

import android.os.Parcelable

interface RemoteAccess : Parcelable {
    val branoLiaDomain: String
    /**
     * In TelbeVia.remoteAddress, branoLiaDomain is used as the fallback only while this is true.
     */
    var isDdnsEnabled: Boolean
    /**
     * @return Get host address for remote access.
     */
    val accessHost: String
    val ipv4Address: String
    /**
     * remoteAddress treats an empty address like a missing one.
     */
    val ipv6Address: String
    /**
     * @return true if 2 factor authentication is needed as second authentication step.
     */
    var isTwoFactorEnabled: Boolean
    /**
     * @return port for remote access of the box.
     */
    var port: Int
    /**
     * @return remote access username.
     */
    var username: String
    /**
     * @return ddns host name.
     */
    var ddnsHost: String
    /**
     * @return true if remote access is enabled
     */
    val isEnabled: Boolean
    /**
     * @return true if port forwarding is enabled
     */
    val isPortForwardingEnabled: Boolean
    val isConfigured: Boolean
    val isDyndnsActive: Boolean
    val isActive: Boolean

    /**
     * The password is write-only here; no getter exists for it.
     */
    fun setPassword(password: String)
    fun setVpnEnabled(isVpn: Boolean)
    fun setIpv6Host(host: String)
    fun setDdnsDomain(endpoint: String)
    fun setRemoteEnabled(enabled: Boolean)
    fun setAutoUpdate(enabled: Boolean)
    fun setAccessEnabled(usePortForwarding: Boolean)
}
