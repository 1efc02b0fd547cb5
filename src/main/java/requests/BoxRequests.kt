package requests

import client.FritzBoxClient
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider

/**
 * The box client of a login: set up for the selected box with the user and password the user
 * gave (or that were stored), kept until it is reset. The clients come from the box connection
 * manager (BoxConnectionManagerProvider).
 */
class BoxRequests private constructor() {

    private var client: FritzBoxClient? = null
    private var userName: String? = null
    private var password: String? = null
    private var boxId: String? = null

    /** True when a client is set up with this user and password for the selected box. */
    @Synchronized
    fun shouldReuseClient(userName: String, password: String): Boolean =
        client != null && boxId == RepositoryProvider.getTelbeViaRepository().getCurrent()?.label &&
            this.userName == userName && this.password == password

    /** Sets up a client for the selected box that logs in with this user and password. */
    @Synchronized
    fun setupRestApi(userName: String, password: String) {
        val box = RepositoryProvider.getTelbeViaRepository().getCurrent()
            ?: throw IllegalStateException("no box selected")
        client = BoxConnectionManagerProvider.getManager().createTemporaryClient(box, userName, password)
        this.userName = userName
        this.password = password
        boxId = box.label
    }

    @Synchronized
    fun hasClient(): Boolean = client != null

    /** The client set up last; throws when none is set up. The argument is not used. */
    @Synchronized
    fun getClient(@Suppress("UNUSED_PARAMETER") tag: String?): FritzBoxClient =
        client ?: throw IllegalStateException("no box client set up")

    /** The box (its label) that the client was set up for, or null. The argument is not used. */
    @Synchronized
    fun getCurrentBoxId(@Suppress("UNUSED_PARAMETER") tag: String?): String? = boxId

    /** Drops the client and its credentials. */
    @Synchronized
    fun reset() {
        client = null
        userName = null
        password = null
        boxId = null
    }

    companion object {
        private val instance = BoxRequests()

        @JvmStatic
        fun getInstance(): BoxRequests = instance
    }
}
