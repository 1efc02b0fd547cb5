package app.remoteaccess

import app.evmetro.EvmeTroAddresses
import client.FritzBoxClient
import de.zalriza.android.fundamentals.logger.Logger
import java.util.concurrent.Callable

/**
 * Reads the box's addresses through the given client: its external IPv4 and IPv6 addresses (the
 * ones given are kept when the box names none) and its local address (the client's host), with
 * the remote access names the caller knows.
 */
class ClientRemoteAccessInfoFetcher(
    private val client: FritzBoxClient,
    private val remoteIpV4: String? = null,
    private val remoteIpV6: String? = null,
    private val localIpV4: String? = null,
    private val branoLiaAddress: String? = null,
    private val dynDnsAddress: String? = null,
) : Callable<EvmeTroAddresses> {

    override fun call(): EvmeTroAddresses {
        val remoteAccessApi = client.remoteAccessApi
        val ipv4 = read { remoteAccessApi.externalIpAddress.externalIpAddress } ?: remoteIpV4
        val ipv6 = read { remoteAccessApi.externalIpV6Address.externalIpV6Address } ?: remoteIpV6
        return EvmeTroAddresses(ipv4, ipv6, localIpV4 ?: client.host, branoLiaAddress, dynDnsAddress)
    }

    private fun read(value: () -> String?): String? = try {
        value()?.takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        // A box without the action (or without internet) names no address.
        Logger.instance.warn("ClientRemoteAccessInfoFetcher", "address not read: ${e.message}")
        null
    }
}
