package de.zalriza.android.boxconnectionstate

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObserver
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.detection.ConnectionStateDetector
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.boxconnectionstate.models.ClientConnectionState
import de.zalriza.android.boxconnectionstate.models.ConnectionState
import de.zalriza.android.boxconnectionstate.models.TelbeVia
import de.zalriza.android.boxconnectionstate.network.NetworkCallbackRegistry
import de.zalriza.android.boxconnectionstate.network.NetworkManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import logging.CallbackLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * Entry point for the library and API of the library.
 * Manages a [RefreshRequestScope] to queue [detectConnectionState] requests, which notifies [callbacks] of [BoxConnectionState].
 *
 * @property callbacks to access logging, migration option, wan connectivity check and notification about updates.
 */
class ConnectionStateMonitor(
    context: Context,
    private val fritzBoxes: MutableSet<TelbeVia>,
    private val callbacks: Callbacks,
    private val networkScope: MonitorNetworkScope
) : AutoCloseable, LifecycleObserver {

    private val appContext = context.applicationContext
    private val jobs = JobRegistry()
    private val connectivityObservable = ConnectionObservable.get(appContext)
    private val boxStates = ConcurrentHashMap<String, BoxConnectionState>()
    private var clientState: ClientConnectionState = ClientConnectionState.Unknown
    private val boxStateFlows = ConcurrentHashMap<String, MutableLiveData<BoxConnectionState>>()
    private val clientStateFlow = MutableLiveData<ClientConnectionState>().apply {
        // Setting value here requires the monitor to be constructed on the main thread.
        value = clientState
    }

    /** Shared delegate that queues the refresh requests. */
    private val refreshRequestDelegate: RefreshRequestDelegate =
        RefreshRequestDelegate
    private val logger = CallbackLogger(callbacks)
    private var networkState: NetworkState
    private val refreshManager: RefreshRequestScope
    private val connectivityObserver: ConnectionObserver

    companion object {

        private val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
    }

    init {
        connectivityObservable.attachLogger(logger)
        // Refresh failures are only logged and never crash the process.
        val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                callbacks.logError(
                    message = "RefreshRequestDelegate failed: $exception",
                    tag = "ConnectionStateMonitor"
                )
            }
        }
        refreshManager = RefreshRequestScope(exceptionHandler)
        // The delegate is a single shared object, so this call affects refresh requests from every
        // monitor instance.
        refreshRequestDelegate.setRequestScope(refreshManager)
        NetworkManager.register(context, logger)

        NetworkCallbackRegistry.register(context, logger)
        networkState = connectivityObservable.networkState
        connectivityObserver = object : ConnectionObserver {

            override fun update(observable: ConnectionObservable, networkState: NetworkState) {
                // NetworkManager is updated first because the refresh queued next reads
                // NetworkManager.isWifiWithNoInternet.
                NetworkManager.onNetworkStateChanged(networkState)
                setNetworkState(networkState)
            }

        }
        connectivityObservable.addObserver(connectivityObserver)
        // Adding an observer to the process lifecycle must happen on the main thread.
        lifecycle.addObserver(this)
    }

    /** The [ClientConnectionState] of the present client. */
    val clientConnectionState: ClientConnectionState
        get() = clientState

    /**
     * Triggers [refreshRequestDelegate] for [newFritzBoxes], it's private, only called by [setNetworkState].
     */
    private fun refreshBoxes(
        newFritzBoxes: Set<TelbeVia>,
        newNetworkState: NetworkState
    ) {
        refreshRequestDelegate.enqueueRefresh(
            fritzBoxes = newFritzBoxes,
            doRefresh = ::doRefresh,
            log = callbacks::log,
            networkState = newNetworkState
        )
    }

    /** Updates the [networkState]. */
    private fun setNetworkState(newNetworkState: NetworkState) {
        networkState = newNetworkState
        refreshBoxes(
            newFritzBoxes = fritzBoxes,
            newNetworkState = newNetworkState
        )
    }

    /** Scheduled by [RefreshRequestDelegate.enqueueRefresh] to continue its work. */
    private suspend fun doRefresh(telbeVia: TelbeVia, newNetworkState: NetworkState) {
        // Adds the box to the caller's set, so later network changes and app starts refresh it
        // too; addTelbeVia relies on this.
        fritzBoxes.add(telbeVia)
        // Read when the refresh runs, not when it is queued, and stored in the job key.
        val isWifiWithNoInternet = NetworkManager.isWifiWithNoInternet()
        jobs.launchJobIfAbsent(
            macA = telbeVia.macA,
            isWifiWithNoInternet = isWifiWithNoInternet,
            newNetworkState = newNetworkState
        ) {
            launchRefreshJob(telbeVia, it)
        }
    }

    /** Launches the job for refresh. */
    private fun launchRefreshJob(telbeVia: TelbeVia, jobId: JobId): Job {
        // Wi-Fi without internet runs refreshes one at a time; otherwise boxes are refreshed in
        // parallel.
        val mode = if (jobId.isWifiWithNoInternet) {
            MonitorNetworkScope.ExecutionMode.SINGLE
        } else {
            MonitorNetworkScope.ExecutionMode.PARALLEL
        }
        return networkScope.launch(
            execution = mode,
            name = telbeVia.macA
        ) {
            runDoRefreshJob(
                jobId = jobId,
                telbeVia = telbeVia
            )
        }
    }

    /** Wrapper needed to ensure the job is removed from [jobs] in any case. */
    private suspend fun runDoRefreshJob(jobId: JobId, telbeVia: TelbeVia) {
        try {
            doRefreshJob(jobId, telbeVia)
        } finally {
            // Runs on success, failure, cancellation and the BlockedState early return, so a key
            // never stays registered after its job ends.
            jobs.removeJob(jobId)
        }
    }

    /** The refresh job itself. */
    private suspend fun doRefreshJob(jobId: JobId, telbeVia: TelbeVia) {
        val state = detectConnectionState(
            telbeVia = telbeVia,
            isWifiWithNoInternet = jobId.isWifiWithNoInternet,
            newNetworkState = jobId.newNetworkState
        )
        // A blocked result leaves client state, box states and LiveData untouched and sends no
        // callbacks.
        if (state == ConnectionState.BlockedState) {
            logger.log(
                "ConnectionStateMonitor",
                "Skipping refresh because the network access is blocked"
            )
            return
        }

        // LiveData.value may only be set on the main thread, so all state and callback updates are
        // switched to the UI context here.
        networkScope.withUi {
            callbacks.log("ConnectionStateMonitor", "ConnectionStateDetection finished, state == $state")
            // remove the job from the registry before updating the live data
            jobs.removeJob(jobId)

            clientState = state.clientConnectionState
            clientStateFlow.value = state.clientConnectionState
            callbacks.log("ConnectionStateMonitor", "ClientConnectionState set to: ${state.clientConnectionState}")
            callbacks.onClientStateChanged(state.clientConnectionState)

            val macAddress = state.boxConnectionState.macAddress
            // onBoxStateChanged fires only on a real change, but the LiveData below is set every
            // time, so its observers also get repeated equal values.
            if (boxStates[macAddress] != state.boxConnectionState) {
                boxStates[macAddress] = state.boxConnectionState
                callbacks.log("ConnectionStateMonitor", "BoxConnectionState set to: ${state.boxConnectionState}")
                callbacks.onBoxStateChanged(state.boxConnectionState)
            }

            val boxStateFlow =
                boxStateFlows.getOrPut(macAddress) { MutableLiveData() }
            boxStateFlow.value = state.boxConnectionState
        }
    }

    /**
     * Detects the ConnectionState using the [ConnectionStateDetector] and returns it.
     */
    private suspend fun detectConnectionState(
        telbeVia: TelbeVia,
        isWifiWithNoInternet: Boolean,
        newNetworkState: NetworkState
    ): ConnectionState {
        val detector = ConnectionStateDetector(
            context = appContext,
            knownTelbeVia = telbeVia,
            checkWanConnectivity = callbacks::checkBoxWanConnectivity,
            onBoxMigrationDetected = callbacks::onBoxMigrationDetected,
            logger = logger,
            tag = callbacks.tag
        )

        return detector.detect(isWifiWithNoInternet, newNetworkState)
    }

    /**
     * Adds a new [TelbeVia] to the Set of Boxes
     * and detects its ConnectionState on the present client.
     */
    @Synchronized
    fun addTelbeVia(newTelbeVia: TelbeVia) {
        refreshRequestDelegate.enqueueRefresh(
            fritzBoxes = setOf(newTelbeVia),
            doRefresh = ::doRefresh,
            log = callbacks::log,
            networkState = connectivityObservable.networkState
        )
    }

    /**
     * Triggers a refresh of [newFritzBoxes] based on the current network state.
     */
    @Synchronized
    fun refreshFritzBoxes(
        newFritzBoxes: Set<TelbeVia>
    ) {
        refreshRequestDelegate.enqueueRefresh(
            fritzBoxes = newFritzBoxes,
            doRefresh = ::doRefresh,
            log = callbacks::log,
            networkState = connectivityObservable.networkState
        )
    }

    /** Cancels all scheduled refreshes aka detections in the [refreshRequestDelegate]. */
    @Synchronized
    fun cancelRefreshes() {
        refreshRequestDelegate.cancelAll()
    }

    /** Stops observing, cancels the running jobs and the scheduled refreshes. */
    override fun close() {
        // Observers are removed first so no new refreshes are queued while jobs and pending
        // requests are cancelled.
        lifecycle.removeObserver(this)
        connectivityObservable.apply {
            deleteObserver(connectivityObserver)
        }
        jobs.cancelAll()
        cancelRefreshes()
    }

    /**
     * Enables a client to update its [BoxConnectionState] database.
     */
    fun updateBoxConnectionStates(newBoxConnectionStates: Set<BoxConnectionState>) {
        newBoxConnectionStates.forEach { newState ->
            if (newState is BoxConnectionState.NotInitialized) {
                // Throwing mid-loop leaves the states before the offending entry already applied.
                throw IllegalArgumentException("Do not try to set $newState.")
            }

            val macAddress = newState.macAddress
            // Only MACs that already have a detected state are overwritten and reported; unknown
            // MACs still get their LiveData updated.
            if (boxStates[macAddress] != null) {
                boxStates[macAddress] = newState
                callbacks.onBoxStateChanged(newState)
            }

            val boxStateFlow =
                boxStateFlows.getOrPut(newState.macAddress) { MutableLiveData() }
            // Sets LiveData directly, so this method must be called on the main thread.
            boxStateFlow.value = newState
        }
    }

    /**
     * Used by the client of this library to get the current [BoxConnectionState]
     * from a [Set] of Mac addresses.
     */
    fun getBoxConnectionStates(macAs: Set<String>): List<BoxConnectionState> =
        macAs.map { boxStates[it] ?: BoxConnectionState.NotInitialized(it) }

    /** Triggered by the Lifecycle.Event.ON_START event of the [lifecycle]. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onLifecycleStarted() {
        logger.log("ConnectionStateMonitor", "App started")
        // Every app start refreshes all boxes known so far.
        refreshFritzBoxes(fritzBoxes)
    }


    /** Triggered by the Lifecycle.Event.ON_STOP event of the [lifecycle]. */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleStopped() {
        logger.log("ConnectionStateMonitor", "App stopped")
    }

    /**
     * Tells you quickly and conveniently whether the box with this MAC is offline
     * according to the last known state; true if no state is known.
     */
    fun isBoxOffline(macA: String): Boolean {
        val state = getBoxConnectionStates(setOf(macA)).firstOrNull()
        // Unknown MACs map to NotInitialized; a null result falls back to true (offline).
        return state?.isConnected?.not() ?: true
    }

    /**
     * Callbacks interface to provide access to logging, notifications, migration and WAN connectivity checks.
     */
    interface Callbacks {
        val tag: String

        fun logError(tag: String = "", message: String, throwable: Throwable? = null)
        fun logWarning(tag: String = "", message: String, throwable: Throwable? = null)
        fun log(tag: String = "", message: String, throwable: Throwable? = null)
        fun onBoxStateChanged(newState: BoxConnectionState)
        fun onBoxMigrationDetected(macA: String, newBoxUdn: String)
        fun checkBoxWanConnectivity(macA: String): Boolean
        fun onClientStateChanged(newState: ClientConnectionState)
    }

    /** Used as key in the [JobRegistry]. */
    private data class JobId(
        val macA: String,
        val isWifiWithNoInternet: Boolean,
        val newNetworkState: NetworkState
    )

    /** Holds references to active refresh operations for Fritz!Boxes. */
    private class JobRegistry  {

        private val jobs = mutableMapOf<JobId, Job>()

        @Synchronized
        fun launchJobIfAbsent(
            macA: String,
            isWifiWithNoInternet: Boolean,
            newNetworkState: NetworkState,
            newJob: (JobId) -> Job
        ) {
            val jobId = JobId(
                macA = macA,
                isWifiWithNoInternet = isWifiWithNoInternet,
                newNetworkState = newNetworkState
            )
            // Under the lock, at most one job runs per key; a request with the same MAC, flag and
            // network state is dropped while its job is still registered.
            jobs.computeIfAbsent(jobId) { newJob(it) }
        }

        @Synchronized
        fun cancelAll() {
            jobs.values.forEach { it.cancel() }
            // Cancelled jobs also call removeJob in their finally block; removing a missing key
            // has no effect.
            jobs.clear()
        }

        @Synchronized
        fun removeJob(jobId: JobId) = jobs.remove(jobId)
    }

}
