/*
 * Links the app's TelbeVia list to a ConnectionStateMonitor and publishes each box's connection
 * state as LiveData keyed by label. Every change of the device list runs refreshBoxStates, which
 * drops entries for boxes no longer listed and registers each listed box that has a local IPv4
 * with the monitor. The monitor reports back through onBoxStateChanged, which stores the state in
 * that box's LiveData, calls onBoxConnected for Wan, Lan or Vpn and records analytics. WAN probes
 * requested by the monitor go through checkBoxWanConnectivity to BoxWanConnectivityVerifier, and
 * exceptions from the monitor's coroutines reach onNetworkException through
 * ConnectionStateExceptionHandler.
 */
package de.zalriza.android.one.network.boxconnection

import app.wifi.AppConnectionAnalytics
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import apptag.TagProvider
import de.zalriza.android.boxconnectionstate.ConnectionStateMonitor
import de.zalriza.android.boxconnectionstate.MonitorNetworkScope
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.boxconnectionstate.models.ClientConnectionState
import de.zalriza.android.boxconnectionstate.models.TelbeVia as StateTelbeVia
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext

class ConnectivityHandler(
    private val context: Context,
    private val telbeViaDevices: LiveData<List<TelbeVia>>,
    private val boxWanConnectivityVerifier: BoxWanConnectivityVerifier,
    val onNetworkException: (macA: String, context: CoroutineContext, exception: Throwable) -> Unit,
    private val onBoxMigrationDetected: (newBoxUdn: String) -> Unit,
    private val onEnteredHomeNetwork: (telbeVia: TelbeVia) -> Unit,
    private val onBoxConnected: (telbeVia: TelbeVia) -> Unit,
) : BoxConnectionListener, ConnectionStateMonitor.Callbacks {
    /**
     * Handing over this during construction works because onNetworkException is a constructor
     * property and is assigned before these initializers run.
     */
    private val connectionStateMonitor = MonitorNetworkScope(
        exceptionHandler = ConnectionStateExceptionHandler(
            key = CoroutineExceptionHandler,
            connectivityHandler = this
        )
    )
    /**
     * Starts with no boxes; they are added later through addTelbeVia from refreshBoxStates and
     * observeBoxConnectionState. It must be declared after the scope above, which it receives.
     */
    private val connectionStateManager: ConnectionStateMonitor =
        ConnectionStateMonitor(
            context,
            mutableSetOf(),
            this,
            connectionStateMonitor,
        )
    /**
     * One LiveData per box label, created empty on demand so observers can subscribe before the
     * first state arrives.
     */
    private val stateLiveDataByMac = ConcurrentHashMap<String, MutableLiveData<BoxConnectionState>>()
    private val clientConnectionState = MutableLiveData<ClientConnectionState>()

    init {
        // observeForever has no lifecycle owner, so the refresh runs on every list change. If the
        // list already holds a value, it also runs at once with that value.
        telbeViaDevices.observeForever { telbeViaList ->
            refreshBoxStates(telbeViaList)
        }
        // postValue may be called from any thread, but the value is applied later on the main
        // thread, so reading clientConnectionState.value right after construction can still give
        // null.
        clientConnectionState.postValue(connectionStateManager.clientConnectionState)
    }

    private fun refreshBoxStates(telbeViaList: List<TelbeVia>) {
        // filterKeys returns a new map, so the removal does not change the map being iterated.
        // Example: entries {A, B} with list [B, C] remove A and create an empty LiveData for C.
        stateLiveDataByMac.filterKeys { macA ->
            telbeViaList.none { it.label == macA }
        }.keys.forEach(stateLiveDataByMac::remove)
        telbeViaList.forEach { telbeVia ->
            val macA = telbeVia.label
            if (!stateLiveDataByMac.containsKey(macA)) {
                stateLiveDataByMac[macA] = MutableLiveData()
            }
            // Every box is registered again on each refresh, not only new ones. A box without a
            // local IPv4 cannot be registered and is skipped.
            if (telbeVia.localIpv4.isEmpty()) {
                Logger.warning("ConnectivityHandler", "Skipping box with macA $macA without local ip")
                return@forEach
            }
            // The skip above guarantees the non-empty local IP that toStateTelbeVia checks for.
            connectionStateManager.addTelbeVia(telbeVia.toStateTelbeVia())
        }

    }

    /**
     * These monitor log callbacks map to Logger levels and pass the throwable only when it is
     * non-null.
     */
    override fun logError(tag: String, message: String, throwable: Throwable?) =
        throwable?.let { Logger.error(tag, message, throwable) } ?: Logger.error(tag, message)

    override fun logWarning(tag: String, message: String, throwable: Throwable?) =
        throwable?.let { Logger.warning(tag, message, throwable) } ?: Logger.warning(tag, message)

    override val tag: String get() = TagProvider.getTag()

    override fun log(tag: String, message: String, throwable: Throwable?) =
        throwable?.let { Logger.debug(tag, message, it) } ?: Logger.debug(tag, message)

    override fun onEnteredHomeNetwork(telbeVia: TelbeVia) = onEnteredHomeNetwork.invoke(telbeVia)

    override fun onBoxMigrationDetected(macA: String, newBoxUdn: String) {
        Logger.debug("ConnectivityHandler", "Box migration detected")
        onBoxMigrationDetected.invoke(newBoxUdn)
    }

    /**
     * Asks for a one-element set and takes its first entry; first() throws NoSuchElementException
     * if the monitor returns an empty set.
     */
    override fun getBoxConnectionState2(macA: String): BoxConnectionState =
        connectionStateManager.getBoxConnectionStates(setOf(macA)).first()

    override fun checkBoxWanConnectivity(macA: String): Boolean {
        val telbeVia = telbeViaDevices.value?.firstOrNull { it.label == macA }
        if (telbeVia == null) {
            Logger.error(
                "ConnectivityHandler",
                "WAN check: No TelbeVia data available for box with macA $macA"
            )
            return false
        }

        // Only an explicit false skips the check: a null remoteAccess or a null isEnabled counts
        // as enabled.
        val isWanEnabled = telbeVia.remoteAccess?.isEnabled != false
        if (!isWanEnabled) {
            Logger.debug(
                "ConnectivityHandler",
                "Skipping WAN check, because WAN access is disabled for box with macA $macA."
            )
            return false
        }

        val isReachable = boxWanConnectivityVerifier.isWanReachable(telbeVia)
        Logger.debug(
            "ConnectivityHandler",
            "WAN check performed for box with macA $macA, reachable: $isReachable"
        )
        return isReachable
    }

    override fun onBoxStateChanged(newState: BoxConnectionState) {
        val macA = newState.macAddress
        Logger.verbose("ConnectivityHandler", "onBoxConnectionStateChanged $newState for mac $macA")
        // States for boxes not in the current device list are dropped without touching any
        // LiveData.
        val telbeVia = telbeViaDevices.value?.firstOrNull { it.label == newState.macAddress }

        if (telbeVia == null) {
            Logger.error(
                "ConnectivityHandler",
                "No TelbeVia data available for box with macA ${newState.macAddress}"
            )
            return
        }

        val boxMac = telbeVia.label
        if (stateLiveDataByMac.containsKey(boxMac)) {
            // Assigning value requires the main thread, so this callback must arrive there.
            stateLiveDataByMac[boxMac]!!.value = newState
        } else {
            stateLiveDataByMac[boxMac] = MutableLiveData<BoxConnectionState>().apply {
                value = newState
            }
        }
        // Disconnected and NotInitialized still update the LiveData above but do not call
        // onBoxConnected.
        when (newState) {
            is BoxConnectionState.Wan,
            is BoxConnectionState.Lan,
            is BoxConnectionState.Vpn -> {
                onBoxConnected.invoke(telbeVia)
            }

            is BoxConnectionState.Disconnected,
            is BoxConnectionState.NotInitialized -> {
                //no-op
            }
        }
        AppConnectionAnalytics.trackAppConnectionInfoOnceADay(
            context,
            telbeVia.label,
            telbeVia.model,
            newState
        )
    }

    fun TelbeVia.toStateTelbeVia(): StateTelbeVia {
        // Throws IllegalStateException on an empty local IP, so callers must filter such boxes
        // first, as refreshBoxStates does. A null remote address becomes an empty externalIp.
        check(localIpv4.isNotEmpty()) { "The local ip of the TelbeVia is empty" }
        return StateTelbeVia(
            macA = this.label,
            localIp = this.localIpv4,
            externalIp = this.remoteAddress.orEmpty()
        )
    }

    fun updateConnectionStates(newConnectionState: Set<BoxConnectionState>) {
        // Pushes states known from elsewhere into the monitor, which may then report changes
        // through onBoxStateChanged.
        connectionStateManager.updateBoxConnectionStates(newConnectionState)
    }

    override fun onClientStateChanged(newState: ClientConnectionState) {
        // Uses setValue, so this also has to be called on the main thread.
        clientConnectionState.value = newState
    }

    /**
     * On the first request for a label, this creates the LiveData and registers the box with the
     * monitor. If the box is not listed, the LiveData stays empty, since onBoxStateChanged ignores
     * unlisted boxes.
     */
    override fun observeBoxConnectionState(macA: String): LiveData<BoxConnectionState> {
        if (!stateLiveDataByMac.containsKey(macA)) {
            stateLiveDataByMac[macA] = MutableLiveData()
            val telbeVia = telbeViaDevices.value?.firstOrNull { it.label == macA }
            if (telbeVia != null) {
                Logger.verbose(
                    "ConnectivityHandler",
                    "Refreshing connection states due to getBoxConnectionState()"
                )
                connectionStateManager.addTelbeVia(telbeVia.toStateTelbeVia())
            } else {
                Logger.error("ConnectivityHandler", "Can not refresh TelbeVia with macA $macA")
            }
        }

        Logger.verbose(
            "ConnectivityHandler",
            "getBoxConnectionState - BoxConnectionState is ${stateLiveDataByMac[macA]?.value} for mac $macA"
        )
        // Returns the same object stored in the map, exposed only as read-only LiveData.
        return stateLiveDataByMac[macA] as LiveData<BoxConnectionState>
    }

    fun getClientConnectionState(): LiveData<ClientConnectionState> = clientConnectionState

    /**
     * Proxy function to [ConnectionStateMonitor.isBoxOffline]
     */
    fun isBoxConnected(macA: String): Boolean =
        !connectionStateManager.isBoxOffline(macA)

    /** True when the box is reached over its remote address (WAN), not in its home network. */
    /**
     * Whether the box's call list can be asked for the calls since a call id and timestamp (the
     * call list URL's id and timestamp parameters), so that only new calls are loaded; every box
     * this app supports answers them.
     */
    fun isPartialCallListSupported(macA: String): Boolean = true

    /**
     * These checks ask the monitor directly through getBoxConnectionState2, not the cached
     * LiveData. Vpn and Disconnected count as neither remote nor home network.
     */
    fun isRemote(macA: String): Boolean = getBoxConnectionState2(macA) is BoxConnectionState.Wan

    /** True when the box is reached in its home network (LAN). */
    fun isInHomeNetwork(macA: String): Boolean = getBoxConnectionState2(macA) is BoxConnectionState.Lan

    /** The box's update can be started only in its home network. */
    fun isAutoInstallDisabled(macA: String): Boolean = !isInHomeNetwork(macA)

    /** Detects the box's connection state again (the VPN to it came up or went down). */
    fun refresh(macA: String) {
        // Does nothing when the list is unset or the label is unknown; a listed box with an empty
        // local IP makes toStateTelbeVia throw.
        telbeViaDevices.value?.firstOrNull { it.label == macA }
            ?.let { connectionStateManager.refreshFritzBoxes(setOf(it.toStateTelbeVia())) }
    }

    /** A VPN to the box makes sense only from outside its home network. */
    fun isVpnPossible(macA: String): Boolean = !isInHomeNetwork(macA)
}
