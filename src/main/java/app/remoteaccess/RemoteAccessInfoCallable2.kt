package app.remoteaccess

import app.evmetro.EvmeTroAddresses
import app.evmetro.updateRemoteAccessProperties
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.exceptions.SoapException
import client.FritzBoxClient
import java.io.IOException
import java.util.concurrent.Callable

/**
 * This callable fetches all information about a fritz boxes remote access values like WAN-IP, vpn properties and
 * dyndns properties. All information about remote access are updated.
 *
 * @see TelbeViaRemoteAccessInfoCallable for using the current box client.
 * @see RootClientRemoteAccessInfoCallable for using a field rootClient
 */
abstract class RemoteAccessInfoCallable2(
    protected val remoteAccess: RemoteAccess,
    private val telbeViaRepository: TelbeViaStore,
) : Callable<RemoteAccess> {

    /**
     * Gets the addresses resolved by updateRemoteAccessProperties; call() also applies the result
     * to the current box.
     */
    protected abstract fun fetchIpAddresses (
        remoteIpV4: String?,
        remoteIpV6: String?,
        branoLiaAddress: String?,
        dynDNSAddress: String?
    ): EvmeTroAddresses

    protected abstract val logTag: String
    protected abstract val rootClient: FritzBoxClient
    protected abstract val evmeTroAddresses: EvmeTroAddresses

    /**
     * @param evmeTroAddresses The box ip addresses to apply to the current selected telbevia repository
     */
    private fun applyEvmeTroAddresses(evmeTroAddresses: EvmeTroAddresses) {
        // With no current box nothing is applied. The repository is updated only when the local
        // IPv4 address changed.
        val currentTelbeVia = telbeViaRepository.getCurrent() ?: return

        if (currentTelbeVia.localIpv4 == evmeTroAddresses.localIpv4Address) {
            return
        }

        // A null localIpv4Address that differs from the stored value throws here.
        currentTelbeVia.setIp(evmeTroAddresses.localIpv4Address!!)

        RepositoryProvider.getTelbeViaRepository().update(currentTelbeVia)
    }

    /**
     * Apply the getDdnsInfoResponse properties to the given [remoteAccess].
     */
    private fun applyDdnsInfo(remoteAccess: RemoteAccess) {
        try {
            val response = rootClient.remoteAccessApi.ddnsInfo
            // An invalid host leaves remoteAccess unchanged, including vpnEnabled.
            if (!NetworkUtils.isValidHost(response.host)) {
                Logger.instance.warn(
                    logTag,
                    "Don't apply ddns infos because the host is invalid. Host: ${response.host}"
                )
                return
            }
            remoteAccess.setVpnEnabled(response.isEnabled)
            // When disabled, the previous ddnsDomain is kept.
            if (response.isEnabled) {
                // DynDNS host.
                remoteAccess.setDdnsDomain(response.host)
            }
        } catch (featureUnavailableException: FeatureUnavailableException) {
            // Box does not support this feature.
        } catch (e: SoapException) {
            // Ignored, the ddns info stays unchanged.
        }
    }

    /**
     * Apply the getBranoLiaInfoResponse properties to the given [remoteAccess].
     */
    private fun applyBranoLiaInfo(remoteAccess: RemoteAccess) {
        // Unlike the ddns lookup, exceptions here are not caught and propagate out of call().
        val response = rootClient.remoteAccessApi.branoLiaInfo
        remoteAccess.setAccessEnabled(response.isEnabled)
        if (response.isEnabled) {
            // BranoLia! domain.
            remoteAccess.setIpv6Host(response.dynDnsName)
        }
    }

    /**
     * Apply the remote access info of the rootClient to the given [remoteAccess].
     */
    private fun applyRemoteAccessInfo(remoteAccess: RemoteAccess) {
        val response = rootClient.remoteAccessApi.remoteAccessInfo
        remoteAccess.port = response.port
        remoteAccess.isDdnsEnabled = response.isEnabled
    }

    private fun applyExternalIpAddresses(remoteAccess: RemoteAccess, evmeTroAddresses: EvmeTroAddresses): Boolean {
        var remoteIpv4Address = evmeTroAddresses.ipv4Address
        var remoteIpV6Address = evmeTroAddresses.ipv6Address

        // The web service is used only when both addresses are empty. Its single result fills
        // exactly one family, chosen by isIpv6Address.
        if (StringUtils.isEmpty(remoteIpv4Address) && StringUtils.isEmpty(remoteIpV6Address)) {
            // If the box was not able to return us its own evmeTro address, get it from external webservice.
            Logger.instance.warn(logTag, "Box delivered empty external ip address, using web service for ip check")
            try {
                val result = ExternalIpFetcher().call()
                if (NetworkUtils.isIpv6Address(result)) {
                    remoteIpV6Address = result
                } else {
                    remoteIpv4Address = result
                }
            } catch (ioException: IOException) {
                // After a failure both addresses stay empty, so call() stops after the remote
                // access info.
                Logger.instance.error(logTag, "Web service for ip check failed", ioException)
            }
        }
        remoteAccess.setPassword(remoteIpv4Address.orEmpty())
        remoteAccess.username = remoteIpV6Address.orEmpty()

        // True if at least one external ip address is known.
        return !StringUtils.isEmpty(remoteIpv4Address) || !StringUtils.isEmpty(remoteIpV6Address)
    }

    /**
     * Returns the same remoteAccess instance. Remote access info is always applied; ddns, BranoLia
     * and address resolution run only when an external address is known.
     */
    override fun call(): RemoteAccess = remoteAccess.apply {
        applyRemoteAccessInfo(this)

        // In both subclasses evmeTroAddresses is a getter that starts a new fetch on each read.
        val validIpAddress = applyExternalIpAddresses(this, evmeTroAddresses)

        if (!validIpAddress) {
            return@apply
        }

        // DDNS:
        applyDdnsInfo(this)
        // branoLia:
        applyBranoLiaInfo(this)

        // Resolve the box ip addresses and apply them to the current box.
        remoteAccess.updateRemoteAccessProperties { remoteIpV4, remoteIpV6, branoLiaAddress, dynDNSAddress ->
            fetchIpAddresses(remoteIpV4, remoteIpV6, branoLiaAddress, dynDNSAddress).also {
                applyEvmeTroAddresses(it)
            }
        }
    }
}
