/*
 * Supplies the client, the address fetches and the log tag to RemoteAccessInfoCallable2 from
 * whichever box telbeViaRepository reports as current. Each getter looks the current box up again
 * on every read, so every step works against the box that is current at that moment. The given
 * remoteAccess, or a new one when null, is passed through legacyRepository.updateRemoteAccess
 * before the base class receives it.
 */
package app.remoteaccess

import app.evmetro.EvmeTroAddresses
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import client.FritzBoxClient

/**
 * This implementation of the Callable [RemoteAccessInfoCallable2] fetches information about the box by using
 * [BoxConnectionManager] instance and [FritzBoxClient].
 *
 * See also [RootClientRemoteAccessInfoCallable].
 */
class TelbeViaRemoteAccessInfoCallable(
    remoteAccess: RemoteAccess?,
    legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
) : RemoteAccessInfoCallable2(legacyRepository.updateRemoteAccess(remoteAccess ?: de.zalriza.android.one.database.models.RemoteAccess()), telbeViaRepository) {

    /**
     * Throws IllegalStateException when no box is current.
     */
    override val rootClient: FritzBoxClient
        get() = telbeViaRepository.getCurrent()?.let {
            BoxConnectionManagerProvider.getManager().getClient(it.label)
        } ?: throw IllegalStateException("cannot create TelbeVia client. Insufficient parameters.")

    /**
     * With no current box, the !! throws NullPointerException rather than the
     * IllegalStateException of rootClient.
     */
    override val evmeTroAddresses: EvmeTroAddresses
        get() = MacRemoteAccessInfoFetcher(telbeViaRepository.getCurrent()!!.label).call()

    /**
     * The last two fetcher arguments are read from remoteAccess (accessHost, branoLiaDomain), not
     * from branoLiaAddress and dynDNSAddress.
     */
    override fun fetchIpAddresses(
        remoteIpV4: String?,
        remoteIpV6: String?,
        branoLiaAddress: String?,
        dynDNSAddress: String?
    ): EvmeTroAddresses = MacRemoteAccessInfoFetcher(telbeViaRepository.getCurrent()!!.label,
        remoteIpV4,
        remoteIpV6,
        null,
        remoteAccess.accessHost,
        remoteAccess.branoLiaDomain).call()

    override val logTag: String
        get() = "RemoteAccessInfoCallable"
}
