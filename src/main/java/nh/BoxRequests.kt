package nh

import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider

/** The connection to the current box, as the smart home screens ask for it. */
object BoxRequests {

    @JvmStatic
    fun connection(): Connection = Connection

    object Connection {
        /** True when the box connection manager holds a client for the current box. */
        fun isConnected(): Boolean {
            val box = RepositoryProvider.getTelbeViaRepository().getCurrent() ?: return false
            return BoxConnectionManagerProvider.getManager().hasClient(box.macA)
        }

        /** Sets up the box connection manager's client for [box]. */
        fun connect(box: TelbeVia, fingerprintPinningStore: Any?, isAlp: Boolean) {
            BoxConnectionManagerProvider.getManager().getClientForBox(box)
        }
    }
}
