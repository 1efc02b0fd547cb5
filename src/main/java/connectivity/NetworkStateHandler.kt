package connectivity

import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.services.UpdateBoxDataViaBoxSearchWorker

/**
 * Reacts to the device's network on the main screen: when a network is there again, the box
 * search looks for the boxes in it (and their data is read anew).
 */
class NetworkStateHandler {

    fun handle(networkState: NetworkState) {
        Logger.debug("NetworkStateHandler", "network: $networkState")
        val context = OneApplication.context ?: return
        if (networkState.isAvailable && (networkState.isWifi || networkState.isEthernet)) {
            UpdateBoxDataViaBoxSearchWorker.start2(context)
        }
    }
}
