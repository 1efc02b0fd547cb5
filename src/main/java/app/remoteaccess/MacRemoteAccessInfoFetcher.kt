/*
 * Looks up the connection manager's client for the given MAC address on each call and hands it,
 * with every address given to the constructor, to ClientRemoteAccessInfoFetcher. Its result is
 * returned unchanged, so the fallbacks for IPv4, IPv6 and the local address follow that fetcher's
 * rules.
 */
package app.remoteaccess

import app.evmetro.EvmeTroAddresses
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import java.util.concurrent.Callable

/** The addresses of the box with this MAC address, read through its client (ClientRemoteAccessInfoFetcher). */
class MacRemoteAccessInfoFetcher(
    private val macA: String,
    private val remoteIpV4: String? = null,
    private val remoteIpV6: String? = null,
    private val localIpV4: String? = null,
    private val branoLiaAddress: String? = null,
    private val dynDnsAddress: String? = null,
) : Callable<EvmeTroAddresses> {

    override fun call(): EvmeTroAddresses = ClientRemoteAccessInfoFetcher(
        BoxConnectionManagerProvider.getManager().getClient(macA),
        remoteIpV4, remoteIpV6, localIpV4, branoLiaAddress, dynDnsAddress
    ).call()
}
