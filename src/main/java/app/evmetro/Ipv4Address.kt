/*
 * Resolves a host name to its first IPv4 address and classifies that address as public or
 * non-public by testing its four bytes against fixed ranges. fromHost is the entry point and
 * throws UnknownHostException when resolution fails or yields no IPv4 address; the constructor
 * takes an address already resolved. isNonPublic combines the site-local, shared, test-net and
 * special-purpose checks, and the last three read the byte array captured at construction.
 */
package app.evmetro

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale

class Ipv4Address(private val inet4Address: Inet4Address) {
    private val addressBytes: ByteArray

    init {
        // Java bytes are signed, so each range check masks with 0xff: 192 is stored as -64, and
        // -64 and 0xff gives 192 again.
        this.addressBytes = inet4Address.address
    }

    fun isNonPublic(): Boolean {
        return (isSiteLocal
                // Additional ranges from various lists of non-public ranges
                || this.isSharedAddressSpace
                || this.isTestNet
                || this.isSpecialPurpose)
    }

    // RFC 5736
    val isTestNet: Boolean
        get() =(addressBytes[0].toInt() and 0xff) == 192 && (addressBytes[1].toInt() and 0xff) == 0 && (addressBytes[2].toInt() and 0xff) == 0 && (addressBytes[3].toInt() and 0xf8) == 0

    // reserved special-purpose ranges, multicast, future use and broadcast
    val isSpecialPurpose: Boolean
        get() =((addressBytes[0].toInt() and 0xff) == 0
                || (addressBytes[0].toInt() and 0xff) == 127
                || (addressBytes[0].toInt() and 0xff) == 169 && (addressBytes[1].toInt() and 0xff) == 254
                || (addressBytes[0].toInt() and 0xff) == 192 && (addressBytes[1].toInt() and 0xff) == 0 && (addressBytes[2].toInt() and 0xff) == 0
                || (addressBytes[0].toInt() and 0xff) == 192 && (addressBytes[1].toInt() and 0xff) == 0 && (addressBytes[2].toInt() and 0xff) == 2
                || (addressBytes[0].toInt() and 0xff) == 192 && (addressBytes[1].toInt() and 0xff) == 88 && (addressBytes[2].toInt() and 0xff) == 99
                || (addressBytes[0].toInt() and 0xff) == 198 && (addressBytes[1].toInt() and 0xfe) == 18
                || (addressBytes[0].toInt() and 0xff) == 198 && (addressBytes[1].toInt() and 0xff) == 51 && (addressBytes[2].toInt() and 0xff) == 100
                || (addressBytes[0].toInt() and 0xff) == 203 && (addressBytes[1].toInt() and 0xff) == 0 && (addressBytes[2].toInt() and 0xff) == 113
                || (addressBytes[0].toInt() and 0xf0) == 224
                || (addressBytes[0].toInt() and 0xf0) == 240
                || (addressBytes[0].toInt() and 0xff) == 255 && (addressBytes[1].toInt() and 0xff) == 255 && (addressBytes[2].toInt() and 0xff) == 255 && (addressBytes[3].toInt() and 0xff) == 255)

    // RFC 6598
    val isSharedAddressSpace: Boolean
        get() = (addressBytes[0].toInt() and 0xff) == 100 && (addressBytes[1].toInt() and 0xc0) == 64

    // RFC 1918
    val isSiteLocal: Boolean
        get() {
            // Unlike the other checks this defers to the JDK's own site-local test.
            return inet4Address.isSiteLocalAddress
        }


    companion object {
        @Throws(UnknownHostException::class)
        fun fromHost(host: String): Ipv4Address {
            // Request all addresses to be able to find an IPv4 address
            val addresses =
                InetAddress.getAllByName(host)

            var inet4Address: Inet4Address? = null
            // The first IPv4 address in resolver order is taken, so a host with several IPv4
            // addresses is judged by one of them.
            for (address in addresses) {
                if (address is Inet4Address) {
                    inet4Address = address
                    break
                }
            }

            // A host that resolves only to IPv6 addresses ends here with an exception instead of a
            // null result.
            if (inet4Address == null) {
                throw UnknownHostException(
                    String.format(
                        Locale.US,
                        "No IPv4 address found for \"%s\"",
                        host
                    )
                )
            }

            return Ipv4Address(inet4Address)
        }
    }
}
