package app.remoteaccess

import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import java.util.concurrent.Callable
import subnet.SubnetInfo

/**
 * Reads the selected box's remote access through its app setup summary
 * (X_AVM-DE_AppSetup:1#GetAppRemoteInfo: the home network's subnet mask) and its remote access
 * values (RootClientRemoteAccessInfoCallable). A box without the action answers with
 * FeatureUnavailableException, so that RemoteAccessFetcher takes the older way.
 */
class RemoteAccessInfoCallable(
    private val remoteAccess: RemoteAccess?,
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
) : Callable<SubnetInfo> {

    override fun call(): SubnetInfo {
        val box = telbeViaRepository.getCurrent() ?: throw IllegalStateException("no box selected")
        val client = BoxConnectionManagerProvider.getManager().getClient(box.label)
        val summary = client.appRegistrationApi.remoteAccessInfo
        return SubnetInfo(summary.subnetMask, RootClientRemoteAccessInfoCallable(remoteAccess, client).call())
    }
}
