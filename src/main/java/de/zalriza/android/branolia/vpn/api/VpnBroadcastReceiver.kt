package de.zalriza.android.branolia.vpn.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.network.NetworkTools
import app.vpn.VpnConnectionState as VpnState
import app.vpn.VpnConnectionErrorInfo
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.vpn.api.exceptions.ApplicationNotPreparedException

/**
 * [BroadcastReceiver] for subscribing to action sent by [VpnService].
 */
abstract class VpnBroadcastReceiver : BroadcastReceiver() {

    /**
     * These action strings must match the values returned by VpnService's action overrides. A
     * mismatch drops the event without any error.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "de.zalriza.android.branolia2.vpn_connection_error" -> {
                // VpnService.sendBroadcast has already replaced the library error in this extra
                // with an app-level type.
                val connectionError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(
                        "avm_vpn_connection_error",
                        java.io.Serializable::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra("avm_vpn_connection_error")
                }

                Logger.debug(TAG, "VpnService error: " + connectionError)

                // A missing or unrecognised error produces no callback at all.
                when (connectionError) {
                    is VpnConnectionErrorInfo -> {
                        handleError(
                            context,
                            connectionError,
                            intent.extras
                        )
                    }

                    is ApplicationNotPreparedException -> {
                        onError(context, connectionError.message!!, "")
                    }

                    else -> { }
                }
            }
            "de.zalriza.android.branolia2.vpn_get_state" -> {

            }
            "de.zalriza.android.branolia2.vpn_state_changed" -> {
                // state
                @Suppress("DEPRECATION")
                val state = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The cast below throws if the extra is missing or not a VpnState.
                    // VpnService.sendBroadcast stores a VpnState under this key.
                    intent.getSerializableExtra(
                        "avm_vpn_new_state",
                        VpnState::class.java
                    )
                } else {
                    intent.getSerializableExtra("avm_vpn_new_state")
                }) as VpnState

                when (state) {
                    // RESTARTING is reported as connecting. There is no separate restart callback.
                    VpnState.RESTARTING, VpnState.CONNECTING -> {
                        onConnecting(context)
                    }
                    VpnState.CONNECTED -> {
                        onConnected(context)
                    }
                    VpnState.DISCONNECTING -> {
                        onDisconnecting(context)
                    }
                    VpnState.DISCONNECTED -> {
                        onDisconnected(context)
                    }
                }
            }
            "de.zalriza.android.branolia2.vpn_refresh_connectivity" -> {
                onRefreshConnectivity2(context)
            }
        }
    }

    /**
     * Handles the case of [VpnConnectionErrorInfo] and invokes one of the callbacks.
     *
     * @param context will be the current [Context] passed through
     * @param error with all relevant information about the failed connection
     * @param extras from this [BroadcastReceiver], can be `null`
     */
    private fun handleError(
        context: Context,
        error: VpnConnectionErrorInfo,
        extras: Bundle?
    ) {

        // This is a prefix match, so any reason starting with this text takes this path. It falls
        // through to onError when the identifier is missing or has a valid timestamp.
        if (error.reason.startsWith("IKE_ERROR_INVALID_HASH_REC")) {
            val ipSecIdentifier = extras?.getString("IP_SEC_IDENTIFIER")
            if (ipSecIdentifier != null && !NetworkTools.hasValidTimestamp(ipSecIdentifier)) {
                // Only reached when an identifier exists and its timestamp is not valid.
                extras?.remove("IP_SEC_IDENTIFIER")
                onHashRecordInvalid(context)
                return
            }
        } else if (error.reason.startsWith("IPV6")) {
            // IPv6 errors never reach onError.
            onIpv6Error(context)
            return
        }

        // default callback when no special error case is recognized
        onError(context, error.message, error.reason)
    }

    /**
     * Callback if the connection failed because of an invalid hash record and the stored
     * IPsec identifier has no valid timestamp.
     *
     * @param context will be the current [Context] passed through
     */
    abstract fun onHashRecordInvalid(context: Context)

    /**
     * Callback if the connection failed with an IPv6 related error.
     *
     * @param context will be the current [Context] passed through
     */
    abstract fun onIpv6Error(context: Context)

    /**
     * Callback for handling all other connection errors.
     *
     * @param context will be the current [Context] passed through
     * @param message describes the error
     * @param reason for the error (also for debug purposes)
     */
    abstract fun onError(context: Context, message: String, reason: String)

    /**
     * Callback if the VPN is disconnected.
     *
     * @param context will be the current [Context] passed through
     */
    abstract fun onDisconnected(context: Context)

    /**
     * Callback if the VPN is disconnecting.
     *
     * @param context will be the current [Context] passed through
     */
    abstract fun onDisconnecting(context: Context)

    /**
     * Callback if the VPN connection is established.
     *
     * @param context will be the current [Context] passed through
     */
    abstract fun onConnected(context: Context)

    /**
     * Callback if the VPN is connecting or restarting.
     *
     * @param context will be the current [Context] passed through
     */
    abstract fun onConnecting(context: Context)

    /**
     * Callback for refresh connectivity events of the VPN service.
     *
     * @param context will be the current [Context] passed through
     */
    abstract fun onRefreshConnectivity2(context: Context)

    companion object {

        private const val TAG = "VpnBroadcastReceiver"
    }
}
