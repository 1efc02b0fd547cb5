package app.evmetro

import de.zalriza.android.fundamentals.logger.Logger
import java.net.UnknownHostException

class EvmeTroAddresses(
    val ipv4Address: String?, val ipv6Address: String?, val localIpv4Address: String?,
    private val branoLiaAddress: String?, private val dynDnsAddress: String?
) {
    /**
     * This flag indicates whether at least one of the provided addresses (v4, v6, branoLia or DynDNS)
     * can be used to access the Fritz!Box from remote.
     */
    private var accessibleFromRemote: Boolean = false

    /**
     * This flag indicates whether at least one of the provided addresses (v4, v6, branoLia or DynDNS)
     * can be used to access the Fritz!Box from remote using VPN.
     */
    private var vpnAvailable: Boolean = false

    /**
     * This flag indicates whether at least one of the provided addresses (v4, v6, branoLia or DynDNS)
     * can be used to access the Fritz!Box from remote via ipv6.
     */
    private var accessibleFromRemoteV6Only: Boolean = false

    /**
     * This flag indicates whether an error occurred while loading the EvmeTroAddresses instance.
     */
    private var error: Throwable? = null

    /**
     * The flags are computed once here. The addresses are vals, and setError does not recompute
     * them. A host name may need a lookup, so construction can block.
     */
    init {
        updateFlags()
    }

    private fun updateFlags() {
        // A missing or unresolvable IPv4 address counts as non-public
        val ipv4AddressNonPublic = !hasIpv4Address() || fetchIpv4Info(ipv4Address!!)?.isNonPublic() ?: true
        // VPN needs an IPv4 address. A non-public IPv4 qualifies only when a BranoLia or DynDNS
        // name can reach the box instead.
        vpnAvailable = hasIpv4Address() && (!ipv4AddressNonPublic || hasBranoLiaAddress() || hasDynDnsAddress())
        accessibleFromRemote = vpnAvailable || hasIpv6Address() || hasBranoLiaAddress() || hasDynDnsAddress()
        // IPv6 only: there is an IPv6 address but no public IPv4 and no BranoLia or DynDNS name to
        // reach the box.
        accessibleFromRemoteV6Only = hasIpv6Address() && ipv4AddressNonPublic && !hasBranoLiaAddress() && !hasDynDnsAddress()
    }

    private fun hasBranoLiaAddress(): Boolean {
        return !branoLiaAddress.isNullOrEmpty()
    }

    /**
     * Only UnknownHostException is caught and turned into null, which the caller counts as
     * non-public. Any other exception propagates out of the constructor.
     */
    private fun fetchIpv4Info(remoteIp: String): Ipv4Address? {
        try {
            return Ipv4Address.fromHost(remoteIp)
        } catch (e: UnknownHostException) {
            Logger.instance.log("DEBUG", e.message)
            return null
        }
    }

    /**
     * Get the flag if at least one of the provided addresses (v4, v6, branoLia or DynDNS)
     * can be used to access the Fritz!Box from remote.
     *
     * @return if the Fritz!Box is remote accessible
     */
    fun isAccessibleFromRemote(): Boolean {
        return accessibleFromRemote
    }

    /**
     * Get the flag if at least one of the provided addresses (v4, v6, branoLia or DynDNS)
     * can be used to access the Fritz!Box from remote via ipv6.
     *
     * @return if the Fritz!Box is remote accessible via ipv6
     */
    fun isAccessibleFromRemoteV6Only(): Boolean {
        return accessibleFromRemoteV6Only
    }

    fun hasDynDnsAddress(): Boolean {
        return !dynDnsAddress.isNullOrEmpty()
    }

    fun hasIpv4Address(): Boolean {
        return !ipv4Address.isNullOrEmpty()
    }

    fun hasIpv6Address(): Boolean {
        return !ipv6Address.isNullOrEmpty()
    }

    /**
     * Get the flag if at least one of the provided addresses (v4, v6, branoLia or DynDNS)
     * can be used to access the Fritz!Box from remote using VPN.
     *
     * @return if the Fritz!Box is remote accessible using VPN
     */
    fun isVpnAvailable(): Boolean {
        return vpnAvailable
    }

    fun setError(error: Throwable?) {
        this.error = error
    }
}
