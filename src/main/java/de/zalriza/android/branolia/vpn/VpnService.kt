package de.zalriza.android.branolia.vpn

import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import app.vpn.VpnConnectionState as VpnState
import app.vpn.VpnConnectionErrorInfo
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.branolia.vpn.api.exceptions.ApplicationNotPreparedException
import de.zalriza.android.util.vpn.ApplicationNotPreparedError
import de.zalriza.android.util.vpn.BaseVpnService
import de.zalriza.android.util.vpn.VpnConnectionError
import de.zalriza.android.util.vpn.VpnCredentials

/**
 * Service which runs the VPN connection as a foreground service.
 */
internal class VpnService : BaseVpnService() {

    /**
     * Binder giving access to the service, e.g. to call startForeground from outside of the service.
     */
    class VpnServiceBinder(val service: VpnService) : Binder()

    /**
     * One binder per service instance. VpnManager's service connections cast it to
     * VpnServiceBinder to reach this service directly.
     */
    private val binder: VpnServiceBinder = VpnServiceBinder(this)

    /**
     * Reads the id and notification set in VpnManager.initialize. The notification is lateinit, so
     * this throws if VpnManager was never initialized.
     */
    fun startAsForeground() {
        val notificationId = VpnManager.notificationId
        val vpnServiceStartNotification = VpnManager.vpnServiceStartNotification
        startForeground(notificationId, vpnServiceStartNotification)
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action != null) {
            when (intent.action) {
                "action_start_vpn", "action_restart_vpn" -> {
                    // Only the identifier is kept, not the full credentials. A start intent
                    // without the extra resets it to null. It lives in the companion object, so it
                    // outlives this service instance.
                    lastIpSecIdentifier = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("vpn_credentials", VpnCredentials::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<VpnCredentials>("vpn_credentials")
                    }?.ipSecIdentifier
                }

                "action_stop_vpn" -> {
                    // Removes the foreground notification before the base service handles the stop
                    // action.
                    stopForeground(STOP_FOREGROUND_REMOVE)
                }

                else -> { }
            }

            // let the base service do its job and handle events.
            return super.onStartCommand(intent, flags, startId)
        }
        // let the base service do its job and handle events.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun connectionErrorAction(): String {
        return "de.zalriza.android.branolia2.vpn_connection_error"
    }

    override fun getStateAction(): String {
        return "de.zalriza.android.branolia2.vpn_get_state"
    }

    override fun sendBroadcast(intent: Intent) {
        // Library state broadcasts are dropped entirely. The state update and the redirect to
        // vpnStateReceiver below never run for them.
        if (intent.action == "de.zalriza.android.vpn.CONNECTION_STATE") {
            // prevent other (app-internal) components from receiving states from the connector
            return
        }

        // update state in internal flow
        VpnManager.checkInitialized()
        // Runs for every forwarded broadcast, not only state changes, so the flow is refreshed on
        // errors too.
        VpnManager.updateState(state)

        // update state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "avm_vpn_new_state",
                ConnectionState::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("avm_vpn_new_state")
        }?.let {
            // The library ConnectionState is swapped for the app's VpnState under the same key.
            // VpnBroadcastReceiver casts this extra to VpnState.
            intent.removeExtra("avm_vpn_new_state")
            intent.putExtra(
                "avm_vpn_new_state",
                VpnState.fromLibraryState(it as ConnectionState)
            )
        }
        
        // attach the last identifier to connection errors
        if (intent.action == connectionErrorAction()) {
            // VpnBroadcastReceiver.handleError reads this for hash-record errors. Any connection
            // error also ends the foreground state.
            intent.putExtra("IP_SEC_IDENTIFIER", lastIpSecIdentifier)
            stopForeground(STOP_FOREGROUND_REMOVE)
        }

        // error
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("avm_vpn_connection_error", VpnConnectionError::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<VpnConnectionError>("avm_vpn_connection_error")
        }?.let {
            // The library error type is never forwarded. It is replaced under the same key by an
            // app-level type.
            intent.removeExtra("avm_vpn_connection_error")
            if (it is ApplicationNotPreparedError) {
                // intercept ApplicationNotPreparedError and send a different one
                intent.putExtra(
                    "avm_vpn_connection_error",
                    ApplicationNotPreparedException.create(it)
                )
            } else {
                // all other errors are wrapped before they are forwarded to the application
                intent.putExtra(
                    "avm_vpn_connection_error",
                    VpnConnectionErrorInfo.fromLibraryError(it)
                )
            }
        }

        // broadcast is targeted on our internal application component
        intent.component = VpnManager.vpnStateReceiver
        // The component set above makes this an explicit broadcast, delivered only to the receiver
        // passed to VpnManager.initialize.
        super.sendBroadcast(intent)
    }

    override fun customResource(): Void? {
        return null
    }

    override fun refreshConnectivityAction(): String {
        return "de.zalriza.android.branolia2.vpn_refresh_connectivity"
    }

    override fun stateChangedAction(): String {
        return "de.zalriza.android.branolia2.vpn_state_changed"
    }

    companion object {
        /**
         * Saves the last ipSecIdentifier, which is attached to connection error broadcasts.
         */
        private var lastIpSecIdentifier: String? = null
    }
}
