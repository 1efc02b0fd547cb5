package de.zalriza.android.branolia.vpn.api

import android.app.Activity
import android.app.Notification
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.network.NetworkTools
import app.vpn.ConnectionQuality
import app.vpn.VpnConnectionState as VpnState
import app.vpn.VpnConfiguration
import tracking.Tracker
import tracking.TrackerRegistry
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.vpn.VpnService
import de.zalriza.android.branolia.vpn.api.exceptions.AlwaysOnVpnDetectedException
import de.zalriza.android.branolia.vpn.api.exceptions.InvalidVpnCredentialsException
import de.zalriza.android.branolia.vpn.api.exceptions.VpnConnectionNotPreparedException
import de.zalriza.android.branolia.vpn.api.exceptions.WeakConnectionDetectedException
import de.zalriza.android.util.vpn.VpnConnectionService as BaseVpnService
import de.zalriza.android.util.vpn.VpnCredentials
import de.zalriza.android.util.vpn.VpnLogging
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Manager class for VPN handling in BranoLia! App.
 */
@Suppress("MemberVisibilityCanBePrivate")
object VpnManager : de.zalriza.android.branolia.vpn.api.VpnController {

    /**
     * With a SupervisorJob, a failed reconnect coroutine does not cancel the scope, so later
     * reconnects can still launch. Failures are only logged by exceptionHandler.
     */
    private val job = SupervisorJob()

    private val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger.error("VpnManager", "Coroutine error", throwable)
    }

    /**
     * Work launched here runs on Dispatchers.Default, so connect() called from reconnect runs off
     * the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(
        Dispatchers.Default
        .plus(job)
        .plus(exceptionHandler)
    )

    /**
     * The notification id which is used by the vpn service for starting as foreground
     */
    val notificationId: Int
        get() = _notificationId
    /**
     * Also serves as the initialization marker checked by isInitialized.
     */
    lateinit var vpnServiceStartNotification: Notification
        private set

    /**
     * Stays -1 until initialize is called.
     */
    private var _notificationId: Int = -1

    /**
     * The component receiving the broadcasts of the vpn service
     */
    lateinit var vpnStateReceiver: ComponentName
        private set

    /**
     * The last vpn library state. In most cases you should use [getStateFlow].
     */
    var state: BaseVpnService.ConnectionState = BaseVpnService.ConnectionState.DISCONNECTED
        /**
         * Written only through updateState. connect, reconnect and disconnect decide on this
         * value, not on stateFlow.
         */
        private set

    /**
     * Starts at DISCONNECTED until the service reports a state.
     */
    private val stateFlow: MutableStateFlow<VpnState> = MutableStateFlow(VpnState.DISCONNECTED)

    /**
     * Read only connection state to collect.
     */
    private val readOnlyStateFlow = stateFlow.asStateFlow()

    /**
     * Logs messages passed from the VPN library.
     */
    private fun log(message: String) {
        Logger.debug("VpnLib", message)
    }

    /**
     * Receiver of tracked events and exceptions.
     */
    interface VpnTracking {
        fun trackException(exception: Exception)
        fun trackEvent(eventName: String, vararg params: Pair<String, *>?)
    }

    /**
     * Forwards tracked events and exceptions to [vpnTracking].
     */
    private fun registerTracking(vpnTracking: VpnTracking) {
        TrackerRegistry.register(object : Tracker {
            override fun trackException(exception: Exception) {
                vpnTracking.trackException(exception)
            }

            // Converts android.util.Pair to Kotlin Pair. Null entries stay null, so parameter
            // positions are kept.
            override fun trackEvent(eventName: Tracker.Event, vararg parameters: android.util.Pair<String, Any>?) {
                vpnTracking.trackEvent(
                    eventName.toString(),
                    *parameters.map { pair ->
                        pair?.let { Pair(it.first, it.second) }
                    }.toTypedArray()
                )
            }
        })
    }

    /**
     * Method for initializing [VpnManager] object.
     *
     * @param vpnServiceNotificationId unique id of notification
     * @param vpnServiceStartNotification which is shown when the service runs
     * @param vpnStateReceiver component receiving the broadcasts of the VPN service
     * @param vpnTracking receives tracked events and exceptions
     */
    fun initialize(
        vpnServiceNotificationId: Int,
        vpnServiceStartNotification: Notification,
        vpnStateReceiver: ComponentName,
        vpnTracking: VpnTracking
    ) {

        // A second call throws, so the notification, receiver and tracker are set only once.
        if (this.isInitialized()) {
            throw IllegalStateException("VpnManager was already initialized.")
        }

        _notificationId = vpnServiceNotificationId
        this.vpnServiceStartNotification = vpnServiceStartNotification
        this.vpnStateReceiver = vpnStateReceiver

        // extract log information from the library
        VpnLogging.setLogger { message ->
            log(message)
        }

        // register usage tracking
        registerTracking(vpnTracking)
    }

    /**
     * Method checking if the objects is initialized.
     */
    fun isInitialized(): Boolean {
        // Only the notification is checked. The other fields are assigned in the same initialize
        // call.
        return ::vpnServiceStartNotification.isInitialized
    }

    /**
     * Binds to the VPN service in order to start it as foreground service and to invoke
     * `startForeground` on it.
     */
    private fun bindVpnService(context: Context, intent: Intent) {
        // BIND_AUTO_CREATE creates the service if needed. The actual start happens in
        // onServiceConnected.
        context.bindService(
            intent,
            StartServiceConnection(
                context,
                intent
            ),
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * Creates the [VpnService] and starts the VPN connection.
     */
    private fun startVpn(context: Context, vpnCredentials: VpnCredentials) {
        val startIntent = Intent(
            context,
            VpnService::class.java
        )
        // The extra key and action must match what VpnService.onStartCommand reads.
        startIntent.putExtra("vpn_credentials", vpnCredentials)
        startIntent.action = "action_start_vpn"
        bindVpnService(context, startIntent)
    }

    private class StartServiceConnection(private val context: Context, private val intent: Intent) : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val vpnService = (service as VpnService.VpnServiceBinder).service
            // startForeground is called right after startForegroundService, while the binding
            // guarantees the instance exists. Android requires that call soon after
            // startForegroundService.
            context.startForegroundService(intent)
            vpnService.startAsForeground()
            // Unbinding is done last. From then on, the started state keeps the service alive.
            context.unbindService(this)
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    private fun startAndBindService(context: Context, intent: Intent) {
        val stopServiceConnection = StopServiceConnection(
            context,
            intent
        )
        // startService delivers action_stop_vpn to onStartCommand before any binding.
        context.startService(intent)

        // is used to stop the service from context
        if (context is Activity) {
            // Only an Activity binds, so for other contexts stopService is never called from here.
            context.bindService(intent, stopServiceConnection, Context.BIND_IMPORTANT)
        }
    }

    private fun stopVpn(context: Context) {
        val startIntent = Intent(
            context,
            VpnService::class.java
        )
        startIntent.action = "action_stop_vpn"
        startAndBindService(
            context,
            startIntent
        )
    }

    private class StopServiceConnection(private val context: Context, private val intent: Intent) : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as VpnService.VpnServiceBinder).service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            // Stops the service after its notification is removed, then unbinds so the binding no
            // longer keeps it alive.
            context.stopService(intent)
            context.unbindService(this)
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun connect(context: Context, vpnConfig: VpnConfiguration, withWeakConnectionCheck: Boolean) {

        checkInitialized()

        // Any state other than DISCONNECTED, including DISCONNECTING, returns here without an
        // exception.
        if (state != BaseVpnService.ConnectionState.DISCONNECTED) {
            Logger.warning("VpnManager", "Ignoring connect() call because the current state is $state")
            return
        }

        if (!vpnConfig.isValid()) {
            throw InvalidVpnCredentialsException()
        }

        // check that the device is prepared to use the VPN over the user interface
        try {
            // prepare returns an intent when user consent is still needed. The caller gets it
            // through the exception and must launch it.
            val preparationIntent = android.net.VpnService.prepare(context)
            if (preparationIntent != null) {
                throw VpnConnectionNotPreparedException(preparationIntent)
            }
        } catch (e: IllegalStateException) {
            // reported as always-on VPN
            throw AlwaysOnVpnDetectedException(e)
        }

        if (withWeakConnectionCheck) {
            // check type of connection and ensure that connection is usable
            val weakConnectionType = NetworkTools.getConnectionQuality(context)
            // Any quality other than NONE is treated as weak.
            if (weakConnectionType != ConnectionQuality.NONE) {
                Logger.info("VpnManager", "weakConnectionType = $weakConnectionType")
                throw WeakConnectionDetectedException(weakConnectionType)
            }
        }

        // try to start vpn connection and store information about that request
        startVpn(context, vpnConfig.toCredentials())
        // Stored only after the start was requested. If a validation check above throws, the
        // stored flag stays unchanged.
        storeShouldReconnect(context, true)
    }

    /**
     * Disconnects a running VPN and connects again using [vpnConfig] once the VPN is disconnected.
     */
    fun reconnect(context: Context, vpnConfig: VpnConfiguration, withWeakConnectionCheck: Boolean) {
        checkInitialized()

        // DISCONNECTING is not stopped again, but the loop below still waits for DISCONNECTED.
        if (state == BaseVpnService.ConnectionState.CONNECTING ||
            state == BaseVpnService.ConnectionState.CONNECTED ||
            state == BaseVpnService.ConnectionState.RESTARTING) {
            // disconnect VPN
            disconnect(context)
        }

        // wait for disconnected vpn state but only for a maximum time
        // of 3 seconds - afterwards connect if the vpn is disconnected
        scope.launch {
            val waitTimeMs: Long = 50

            val beginTime = System.currentTimeMillis()
            // Polls every 50 ms for at most 3000 ms, about 60 checks. If DISCONNECTED is never
            // reached, no connect happens.
            val timeout: Long = 3000
            val stopTime = beginTime + timeout
            var done = false
            do {
                if (state == BaseVpnService.ConnectionState.DISCONNECTED) {
                    done = true
                    break
                }
                delay(waitTimeMs)
            } while (System.currentTimeMillis() < stopTime)

            if (!done) {
                Logger.warning("VpnManager","Timeout during waiting for disconnected VPN")
            }

            // Rechecked after the loop. Exceptions thrown by connect() here go to
            // exceptionHandler, not to the caller of reconnect.
            if (state == BaseVpnService.ConnectionState.DISCONNECTED) {
                connect(context, vpnConfig, withWeakConnectionCheck)
            }
        }
    }

    override fun isPreparedDefault(): Boolean {
        return super.isPreparedDefault()
    }

    override fun disconnect(context: Context) {
        checkInitialized()

        // Cleared even when the VPN is already disconnected.
        storeShouldReconnect(context, false)

        if (state != BaseVpnService.ConnectionState.DISCONNECTED &&
            state != BaseVpnService.ConnectionState.DISCONNECTING) {

            // disconnect
            Logger.debug("VpnBoxService", "VPN stop")
            stopVpn(context)
        }
    }

    override fun getStateFlow(): StateFlow<VpnState> {
        return readOnlyStateFlow
    }
    
    // helper methods

    fun checkInitialized() {
        if (!isInitialized()) {
            throw IllegalStateException("VpnManager is not initialized.")
        }
    }

    /**
     * Updates the exposed [VpnState] and stores the current (internal) state for accessing
     * the readonly format.
     */
    fun updateState(value: BaseVpnService.ConnectionState) {
        // stateFlow is set before state, so a collector that reads state right after an emission
        // may still see the previous value.
        stateFlow.value = VpnState.fromLibraryState(value)
        state = value
    }

    private fun storeShouldReconnect(context: Context, shouldReconnect: Boolean) {
        val key = "should_reconnect"

        // Same file and key as shouldReconnect. apply writes asynchronously, but the in-memory
        // value updates at once.
        val prefs = context.getSharedPreferences("VpnPreferences", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean(key, shouldReconnect)
        editor.apply()
    }

    fun shouldReconnect(context: Context): Boolean {
        val key = "should_reconnect"

        val prefs = context.getSharedPreferences("VpnPreferences", Context.MODE_PRIVATE)
        // Defaults to false when nothing was stored. Otherwise it is true after connect and false
        // after disconnect.
        return prefs.getBoolean(key, false)
    }
}
