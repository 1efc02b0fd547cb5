package app.remoteaccess

import app.evmetro.EvmeTroAddresses
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import client.FritzBoxClient

/**
 * This implementation of the Callable [RemoteAccessInfoCallable2] fetches information about the box by using
 * the provided instance of [FritzBoxClient].
 *
 * For active fritz box see [TelbeViaRemoteAccessInfoCallable].
 */
class RootClientRemoteAccessInfoCallable(
    remoteAccess: RemoteAccess?,
    private val telbeViaClient: FritzBoxClient,
    legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
) : RemoteAccessInfoCallable2(legacyRepository.updateRemoteAccess(remoteAccess ?: de.zalriza.android.one.database.models.RemoteAccess()), telbeViaRepository) {

    /**
     * Always the client passed in; the TelbeVia variant instead resolves it from the selected box.
     */
    override val rootClient: FritzBoxClient
        get() = telbeViaClient

    /**
     * Each read creates a new fetcher and issues a new request to the box.
     */
    override val evmeTroAddresses: EvmeTroAddresses
        get() = ClientRemoteAccessInfoFetcher(rootClient).call()

    override val logTag: String
        get() = "RemoteAccessInfoCallableWithRootClient"

    /**
     * Passes the resolved addresses on unchanged; the fourth argument is always null.
     */
    override fun fetchIpAddresses(
        remoteIpV4: String?,
        remoteIpV6: String?,
        branoLiaAddress: String?,
        dynDNSAddress: String?
    ): EvmeTroAddresses = ClientRemoteAccessInfoFetcher(rootClient, remoteIpV4, remoteIpV6, null, branoLiaAddress, dynDNSAddress).call()
}
