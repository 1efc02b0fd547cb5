package connection

import de.zalriza.android.one.repository.RepositoryProvider

/**
 * How the app reaches a box now, from the connection state monitor (RepositoryProvider's
 * connectivity handler): remote (over the box's remote address) or in its home network.
 */
object ConnectionStateHelper {

    /** True when the box (its MAC address) is reached over its remote address, not at home. */
    @JvmStatic
    fun isRemote(boxId: String): Boolean = RepositoryProvider.connectivityHandler.isRemote(boxId)
}
