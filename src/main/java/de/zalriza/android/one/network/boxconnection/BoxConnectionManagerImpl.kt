package de.zalriza.android.one.network.boxconnection

import analytics.AnalyticsHelper
import androidx.lifecycle.Observer
import client.ClientCredentials
import client.FritzBoxClient
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManager.TelbeViaDataSource
import de.zalriza.android.one.network.utils.parseBoxVersion
import de.zalriza.android.one.network.utils.LoggingCallbackFactory
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers as d0_2
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one FritzBoxClient per box id and rebuilds it when the connection details
 * or the box connection state change.
 */
internal class BoxConnectionManagerImpl(
    private val boxConnectionStateDetector: BoxConnectionListener,
    private val connectionCacheProvider: BoxConnectionManager.ConnectionCacheProvider,
    private val telbeViaDataSource: TelbeViaDataSource,
    private val mainScope: CoroutineScope
) : BoxConnectionManager {

    companion object {
        private const val TAG = "BoxConnectionManager"
        private val MIN_FOS_VERSION = BoxVersion.parse("7.10")
    }

    private val logger = LoggingCallbackFactory.createCallback("TelbeViaClientLog")
    private val clientsById = ConcurrentHashMap<String, FritzBoxClient>()
    private val boxesById = ConcurrentHashMap<String, TelbeVia>()

    init {
        // Take a snapshot before clearing, so each box that is still listed can be compared with
        // its previous version. Only boxes present in both lists go through applyBoxUpdate.
        mainScope.launch(d0_2.IO) {
            telbeViaDataSource.observeBoxes()
                .collect { boxes ->
                    val oldBoxes = HashMap(boxesById)
                    // Until the refill ends, getClient may miss an id here and fall back to
                    // telbeViaDataSource.
                    boxesById.clear()

                    boxes.forEach { box ->
                        boxesById[box.label] = box
                        oldBoxes[box.label]?.let {
                            applyBoxUpdate(it, box)
                        }
                    }
                    oldBoxes.clear()
                }
        }
    }

    /**
     * Throws IllegalStateException for NONE, which callers catch. Without givenCredentials, the
     * SOAP credentials are used, else the root credentials (as in resolvePort); a box with neither
     * throws IllegalStateException too.
     */
    @Synchronized
    private fun createClient(
        telbeVia: TelbeVia,
        givenCredentials: ClientCredentials? = null
    ): FritzBoxClient {
        val connectionType = getConnectionType(telbeVia)
        val remote = when (connectionType) {
            BoxConnectionManager.ConnectionType.LOCAL -> false
            BoxConnectionManager.ConnectionType.REMOTE -> true
            BoxConnectionManager.ConnectionType.NONE -> {
                val exception =
                    IllegalStateException("No LAN, WAN is disabled or empty WAN host - cannot create client.")
                AnalyticsHelper.logException(exception)
                Logger.e(
                    TAG,
                    "No LAN, WAN is disabled or empty WAN host - cannot create client."
                )
                throw exception
            }
        }

        val cache = connectionCacheProvider.getConnectionCache(telbeVia.label)

        val host = if (remote) {
            // For remote access use the configured WAN address
            telbeVia.remoteAddress
        } else {
            // For local access use the connected boxes IP address
            telbeVia.localIpv4
        }

        val port = resolvePort(telbeVia, remote)
        val credentials = givenCredentials ?: ClientCredentials(
            checkNotNull(telbeVia.soapCredentials?.username ?: telbeVia.rootCredentials?.username),
            checkNotNull(telbeVia.soapCredentials?.password ?: telbeVia.rootCredentials?.password)
        )

        // The smart home security port is only set for local connections.
        val localSecurityPortSmartHome = if (remote) null else getLocalSecurityPort(telbeVia)

        Logger.d(
            TAG,
            "FritzBoxClient created for host $host with port $port" +
                " localSecurityPortSmartHome $localSecurityPortSmartHome"
        )

        // A null port falls back to 443, and so does a missing remote access port.
        val builder = FritzBoxClient.RootClientBuilder(host, port ?: 443, telbeVia.remoteAccess?.port ?: 443)

        with(builder) {
            setLogger(logger)
            setTimeout(10000)
            setRemote(remote)
            setCertificateHandler(cache)
            setFingerprintApi(cache)
            setCredentials(credentials)
        }
        return builder.build()
    }

    /**
     * For remote access, use the remote access port. For local access, prefer the SOAP SSL port,
     * then the root credentials SSL port. Returns null when neither exists.
     */
    private fun resolvePort(telbeVia: TelbeVia, remote: Boolean): Int? {
        if (remote) {
            return telbeVia.remoteAccess?.port
        }
        return if (telbeVia.soapCredentials != null) {
            telbeVia.soapCredentials?.sslPort
        } else if (telbeVia.rootCredentials != null) {
            telbeVia.rootCredentials?.getPortForSsl(true)
        } else null
    }

    /**
     * The observer removes itself at the first emission after its client is gone, so removeClient
     * and clearClients end the subscription lazily. Each uncached getClient call adds another
     * observer.
     */
    private fun observeConnectionState(telbeViaId: String) {
        val connectionStateLiveData = boxConnectionStateDetector.observeBoxConnectionState(telbeViaId)

        val observer = object : Observer<BoxConnectionState> {
            override fun onChanged(value: BoxConnectionState) {
                if (clientsById.containsKey(telbeViaId)) {
                    onConnectionStateChanged(telbeViaId, value)
                } else {
                    connectionStateLiveData.removeObserver(this)
                }
            }
        }

        mainScope.launch {
            connectionStateLiveData.observeForever(observer)
        }
    }

    /**
     * The old client is released and refreshed in the background before its replacement is built.
     * On failure the id is dropped, so the next getClient retries creation. Returns true only when
     * a new client was stored.
     */
    private fun rebuildClient(oldClient: FritzBoxClient?, telbeVia: TelbeVia): Boolean {
        oldClient?.let {
            oldClient.release()
            clientsById.remove(telbeVia.label)
            mainScope.launch(d0_2.IO) {
                oldClient.refresh()
            }
        }

        return try {
            val client = createClient(telbeVia)
            clientsById[telbeVia.label] = client
            true
        } catch (exception: IllegalStateException) {
            clientsById.remove(telbeVia.label)
            Logger.w(TAG, "no client", exception)
            false
        }
    }

    /**
     * label is the map key, so both instances must share it. A rebuild happens only when a client
     * exists and the device details differ.
     */
    @Synchronized
    private fun applyBoxUpdate(oldTelbeVia: TelbeVia, newTelbeVia: TelbeVia) {
        if (oldTelbeVia.label != newTelbeVia.label) {
            throw IllegalArgumentException("The passed TelbeVia instances do not have matching ids")
        }

        val client = clientsById[oldTelbeVia.label]

        if (client != null && !oldTelbeVia.isSameDevice(newTelbeVia)) {
            Logger.d(
                TAG,
                "Updating client, connection details changed: ${newTelbeVia.toSummaryString()}"
            )

            rebuildClient(client, newTelbeVia)
        }
    }

    /**
     * Rebuild when in the home network with no client or a remote one, and when outside it with
     * no client or a local one. onEnteredHomeNetwork fires only after a successful rebuild.
     * A local client at home, or a remote one away, is left alone.
     */
    @Synchronized
    private fun onConnectionStateChanged(telbeViaId: String, boxConnectionState: BoxConnectionState) {
        val telbeVia = boxesById[telbeViaId]

        if (telbeVia == null) {
            Logger.e(
                TAG,
                "Skipping client refresh, unknown TelbeVia with id $telbeViaId"
            )
            return
        }

        val client = clientsById[telbeViaId]

        if ((client == null || client.isRemote) && boxConnectionState.isLocal()) {
            if (rebuildClient(client, telbeVia)) {
                boxConnectionStateDetector.onEnteredHomeNetwork(telbeVia)
            }
            return
        }

        if ((client == null || !(client.isRemote)) && !boxConnectionState.isLocal()) {
            rebuildClient(client, telbeVia)
            return
        }

        Logger.d(
            TAG,
            "Ignoring box connection state $boxConnectionState for client refresh"
        )
    }

    /**
     * Returns 443 for versions at or above 7.10, otherwise null. A null productName or an
     * unparsable version also yields null.
     */
    fun getLocalSecurityPort(telbeVia: TelbeVia): Int? {
        return try {
            val version = requireNotNull(requireNotNull(telbeVia.firmwareVersion.ifEmpty { null }).parseBoxVersion())
            if (version >= MIN_FOS_VERSION) {
                return 443
            }
            null
        } catch (e: IllegalArgumentException) {
            Logger.e(TAG, "Error while parsing F!OS version (probably ${telbeVia.firmwareVersion})", e)
            null
        }
    }

    /**
     * Being in the home network wins even when remote access is enabled.
     */
    override fun getConnectionType(telbeVia: TelbeVia): BoxConnectionManager.ConnectionType {
        val connectionState = boxConnectionStateDetector.getBoxConnectionState2(telbeVia.label)
        return when {
            connectionState.isLocal() -> BoxConnectionManager.ConnectionType.LOCAL
            telbeVia.isRemoteAccessEnabled && !telbeVia.remoteAddress.isNullOrEmpty() -> BoxConnectionManager.ConnectionType.REMOTE
            else -> BoxConnectionManager.ConnectionType.NONE
        }
    }

    @Synchronized
    override fun removeClient(macA: String) {
        // With no cached client this returns early, so the boxesById entry is kept.
        val client = clientsById[macA] ?: return
        client.release()
        clientsById.remove(macA)
        boxesById.remove(macA)
    }

    @Synchronized
    override fun clearClients() {
        clientsById.values.forEach { client -> client.release() }
        clientsById.clear()
        boxesById.clear()
    }

    /**
     * Returns a new FritzBoxClient instance for the given TelbeVia for a onetime use which is very special and should
     * not be used in most cases. It creates a new non-cache instance using the given user credentials.
     * Note: This special instance is not cached internally and should be destroyed after use.
     */
    override fun createTemporaryClient(
        telbeVia: TelbeVia,
        username: String,
        password: String
    ): FritzBoxClient {
        Logger.i(TAG, "FritzBoxClient createTemporaryClient")
        return createClient(telbeVia, ClientCredentials(username, password))
    }

    @Synchronized
    override fun hasClient(macA: String): Boolean {
        return clientsById.containsKey(macA)
    }

    /**
     * Returns the cached or a new FritzBoxClient instance for the given TelbeVia. The box is added to the
     * internal cache if it is not known yet.
     */
    @Synchronized
    override fun getClientForBox(telbeVia: TelbeVia): FritzBoxClient {

        // An existing entry is kept, so a differing passed instance does not replace it.
        if (!boxesById.containsKey(telbeVia.label)) {
            boxesById[telbeVia.label] = telbeVia
        }

        return getClient(telbeVia.label)
    }

    /**
     * Returns the cached or a new FritzBoxClient instance for the box with the given id. Unknown boxes are
     * looked up in the [TelbeViaDataSource].
     */
    @Synchronized
    override fun getClient(macA: String): FritzBoxClient {

        val client = clientsById[macA]

        if (client != null) {
            return client
        }

        var telbeVia = boxesById[macA]

        if (telbeVia == null) {
            telbeVia = telbeViaDataSource.getBox(macA)
            if (telbeVia != null) {
                boxesById[macA] = telbeVia
            } else {
                // An unknown id throws IllegalArgumentException, not IllegalStateException, so the
                // catch below does not see it.
                throw IllegalArgumentException("Unknown TelbeVia, id $macA")
            }
        }

        return try {
            createClient(telbeVia).also {
                clientsById[macA] = it
            }
        } catch (exception: IllegalStateException) {
            clientsById.remove(macA)
            throw exception
        } finally {
            // The observer is registered whether creation succeeded or failed. After a failure it
            // detaches at its next emission, because no client is cached.
            observeConnectionState(macA)
        }
    }
}
