/*
 * Scans every network interface once at construction and keeps one IPv4 and one IPv6 address that
 * is neither loopback, site-local nor link-local. Each qualifying address goes to recordAddress,
 * which overwrites the field for its family, so the last one found per family wins.
 */
package app.evmetro

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

/**
 * Device specific IPv4 and IPv6 addresses. Comparisons keys for Box addresses of EvmeTro.
 */
class DeviceIpAddresses() {
    private var ipv4: String? = null
    private var ipv6: String? = null

    /**
     * Any exception during the scan is swallowed, leaving fields already recorded as they are and
     * the rest null.
     */
    init {
        try {
            val interfaces: MutableList<NetworkInterface> = Collections.list<NetworkInterface>(
                NetworkInterface.getNetworkInterfaces()
            )
            for (interfaceIntf in interfaces) {
                val addresses = Collections.list<InetAddress>(interfaceIntf.inetAddresses)

                for (address in addresses) {
                    if (!address.isLoopbackAddress && !address.isSiteLocalAddress && !address.isLinkLocalAddress) {
                        recordAddress(address)
                    }
                }
            }
        } catch (ex: Exception) {
            // addresses that cannot be read stay unset
        }
    }

    private fun recordAddress(inetAddress: InetAddress) {
        var hostAddress = inetAddress.getHostAddress()

        if (inetAddress is Inet4Address) {
            this.ipv4 = hostAddress
        }

        if (inetAddress is Inet6Address) {
            // strip the scope
            val scopeSeparatorIndex = hostAddress.indexOf('%')
            // The zone suffix after '%' is cut and the rest uppercased with the default locale,
            // e.g. "2001:db8::1%2" becomes "2001:DB8::1".
            if (scopeSeparatorIndex >= 0) {
                hostAddress = hostAddress.substring(0, scopeSeparatorIndex)
            }

            this.ipv6 = hostAddress.uppercase(Locale.getDefault())
        }
    }

    fun hasIpv6Address(): Boolean {
        // Only the IPv6 field is exposed as a query; the IPv4 value is read just by toString,
        // which prints null for an unset field.
        return !ipv6.isNullOrEmpty()
    }

    override fun toString(): String {
        return "DeviceIpAddresses{" +
                "ipv4='" + ipv4 + '\'' +
                ", ipv6='" + ipv6 + '\'' +
                '}'
    }
}
