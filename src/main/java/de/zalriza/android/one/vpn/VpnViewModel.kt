/*
 * Drives a VPN on/off control by merging the VPN controller's state with the current box's
 * connection state into one ConnectionState2 flow. It also derives error texts, numeric codes and
 * flags from that state. The state is written in two places. One is the collector started in init,
 * which runs applyVpnState first and then maps the VPN state only if no error is set. The other is
 * connect, which runs its checks on the IO dispatcher and reports any failure through
 * onConnectionException, which also sends the error once through exceptionEvents. Once the state
 * is Error, it leaves Error only when applyVpnState sets Inactive.
 */
package de.zalriza.android.one.vpn

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.livedata2.SingleLiveEvent
import com.google.android.material.switchmaterial.SwitchMaterial
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.vpn.api.VpnController
import de.zalriza.android.branolia.vpn.api.exceptions.ServerHasNoIpV4Exception
import de.zalriza.android.branolia.vpn.api.exceptions.VpnConnectionNotPreparedException
import de.zalriza.android.branolia.vpn.api.exceptions.VpnException
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.ExternalIpHelper
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.vpn.tracking.VpnTracker
import de.zalriza.android.one.vpn.tracking.VpnTrackingListener
import app.extensions.toVpnConfig
import app.vpn.VpnConfiguration
import app.vpn.VpnConnectionState as VpnState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class VpnViewModel(
    private val vpnManager: VpnController,
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository
) : ViewModel() {

    companion object {
        /**
         * Returned by getStateCode for every Error state, home-network errors included.
         */
        private const val ERROR_STATE_CODE = 8
    }

    sealed class ConnectionState2 {
        data object Inactive : ConnectionState2()
        data object Active : ConnectionState2()
        data object Loading : ConnectionState2()
        class Error(val exception: VpnException) : ConnectionState2()
    }

    /**
     * Starts as Loading and stays so until the combined flow first emits.
     */
    private val stateFlow = MutableStateFlow<ConnectionState2>(ConnectionState2.Loading)
    val state: StateFlow<ConnectionState2> = stateFlow.asStateFlow()

    private val tracker: VpnTrackingListener = VpnTracker()

    /**
     * Cleared by the collector on each DISCONNECTED state that passes while no error is set.
     */
    val reconnectEvents = SingleLiveEvent<Unit>()
    val exceptionEvents = SingleLiveEvent<VpnException>()

    init {
        viewModelScope.launch {
            // combine emits only after both flows have emitted, so if there is no current box
            // label the empty box flow means no emission at all and the state stays Loading; a
            // current box's flow starts with its state as known now.
            combine(vpnManager.getStateFlow(), createBoxConnectionFlow()) { vpnState, box -> States(vpnState, box) }
                .distinctUntilChanged()
                .collect { (vpnState, boxConnectionState) ->
                    applyVpnState(vpnState, boxConnectionState)
                    // applyVpnState may just have set an error, and keeping it means an error
                    // survives later VPN states. For example, CONNECTED arriving after a client
                    // IPv4 error still leaves the state at Error.
                    if (stateFlow.value !is ConnectionState2.Error) {
                        val newState = when (vpnState) {
                            VpnState.RESTARTING -> ConnectionState2.Loading
                            VpnState.CONNECTED -> ConnectionState2.Active
                            VpnState.DISCONNECTING -> ConnectionState2.Loading
                            VpnState.DISCONNECTED -> ConnectionState2.Inactive
                            VpnState.CONNECTING -> ConnectionState2.Loading
                        }
                        stateFlow.value = newState
                        // On Active, the current box is reported to the connectivity handler as a
                        // Vpn connection state under its label.
                        if (newState == ConnectionState2.Active) {
                            telbeViaRepository.getCurrent()!!.let {
                                val box = BoxConnectionState.Vpn(it.label)
                                val connectivityHandler = RepositoryProvider.connectivityHandler
                                connectivityHandler.updateConnectionStates(setOf(box))
                            }
                        }
                        if (vpnState == VpnState.DISCONNECTED) {
                            reconnectEvents.clear()
                        }
                    }
                }
        }
    }

    /**
     * Runs each check in order and stops at the first failure, each failure mapped to its own
     * VpnException. Without a current box it returns silently. The controller's connect is called
     * twice, 500 ms apart, with the same configuration and flag.
     */
    fun connect(context: Context, withWeakConnectionCheck: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            val telbeVia = telbeViaRepository.getCurrent() ?: return@launch
            val remoteAccess = telbeVia.remoteAccess
            if (remoteAccess == null) {
                onConnectionException(RemoteAccessIsNullException())
                return@launch
            }
            val ipAddress: String = try {
                // A null or blank result is turned into an exception, so both it and any failure
                // of the lookup end as RemoteAddressResolveException.
                ExternalIpHelper.instance.resolveAddress(remoteAccess, telbeVia.label, true).takeIf { !it.isNullOrBlank() } ?: throw Exception()
            } catch (e: Exception) {
                onConnectionException(RemoteAddressResolveException())
                return@launch
            }

            // The resolved server address must be IPv4; an IPv6 result fails here, before the
            // client's own check.
            if (NetworkUtils.isIpv6Address(ipAddress)) {
                val message = "TelbeVia has no IPv4 address"
                Logger.instance.log("VpnViewModel", "VpnViewModel.$message: $ipAddress")
                onConnectionException(ServerHasNoIpV4Exception(message))
                return@launch
            }

            if (!hasIpV4Address()) {
                val message = "Client has no IPv4 address"
                Logger.instance.log("VpnViewModel", "VpnViewModel.$message")
                onConnectionException(ClientHasNoIpV4Exception(message))
                return@launch
            }

            try {
                val vpnCredentials = telbeVia.vpnCredentials ?: throw NoVpnCredentialsAvailable()
                // Missing credentials and a config that cannot be built both end as
                // NoVpnCredentialsAvailable, which the catch below reports like any VpnException
                // from the controller.
                val vpnConfig: VpnConfiguration = vpnCredentials.toVpnConfig(ipAddress, telbeVia.isDefault) ?: throw NoVpnCredentialsAvailable()

                vpnManager.connect(context, vpnConfig, withWeakConnectionCheck)
                // connect a second time after a short delay
                delay(500)
                vpnManager.connect(context, vpnConfig, withWeakConnectionCheck)
            } catch (e: VpnException) {
                onConnectionException(e)
            }
        }
    }

    fun disconnect(context: Context) = vpnManager.disconnect(context)

    /**
     * Only a home-network error gets its own text; every other state, including non-error ones,
     * gets the generic tooltip.
     */
    fun getErrorMessage(context: Context): String {
        return when (stateFlow.value) {
            is ConnectionState2.Error -> {
                when((stateFlow.value as ConnectionState2.Error).exception) {
                    is VpnFromHomeNetworkException -> context.getString(R.string.vpn_state_error_home_network)
                    else -> context.getString(R.string.vpn_state_error_tooltip)
                }
            }
            else -> context.getString(R.string.vpn_state_error_tooltip)
        }
    }

    /**
     * Inactive and Active share 0, so the code does not tell whether the VPN is on; Loading gives
     * 4.
     */
    fun getStateCode() = when (stateFlow.value) {
        ConnectionState2.Inactive -> 0
        ConnectionState2.Active -> 0
        ConnectionState2.Loading -> 4
        is ConnectionState2.Error -> ERROR_STATE_CODE
    }

    /**
     * Home-network errors are kept apart: they count for isFromHomeNetwork and never for hasError.
     */
    fun hasError(): Boolean {
        val error = stateFlow.value as? ConnectionState2.Error
        return error != null && error.exception !is VpnFromHomeNetworkException
    }

    fun isFromHomeNetwork(): Boolean {
        val error = stateFlow.value as? ConnectionState2.Error
        return error?.exception is VpnFromHomeNetworkException
    }

    fun isLoading() = stateFlow.value is ConnectionState2.Loading

    /**
     * Both click handlers ignore the view and only resend the current error; outside Error they do
     * nothing.
     */
    fun onInfoClick(view: View) {
        onIconClick()
    }

    fun onRetryClick(view: View) {
        onIconClick()
    }

    fun onSwitchChanged(view: View) {
        // Throws ClassCastException if bound to any view other than a SwitchMaterial.
        val isChecked = (view as SwitchMaterial).isChecked
        val context = view.context
        setVpnEnabled(isChecked, context)
    }

    /**
     * Reads the controller's state, not stateFlow, and acts only when the request changes
     * something. Checking while CONNECTED or CONNECTING, or unchecking while DISCONNECTED or
     * DISCONNECTING, does nothing and is not tracked. Every tracked toggle uses the HOME_NETWORK
     * origin.
     */
    fun setVpnEnabled(isChecked: Boolean, context: Context) {
        val vpnState = vpnManager.getStateFlow().value
        if (isChecked) {
            if (vpnState != VpnState.CONNECTED && vpnState != VpnState.CONNECTING) {
                connect(context)
                tracker.notifyToggle(true, VpnTracker.ToggleOrigin.HOME_NETWORK)
            }
        } else {
            if (vpnState != VpnState.DISCONNECTED && vpnState != VpnState.DISCONNECTING) {
                disconnect(context)
                tracker.notifyToggle(false, VpnTracker.ToggleOrigin.HOME_NETWORK)
            }
        }
    }

    /**
     * Without a current box or label this is an empty flow, which keeps combine from ever
     * emitting. The label is read once, so a later change of the current box is not followed.
     */
    private fun createBoxConnectionFlow(): Flow<BoxConnectionState> {
        return telbeViaRepository.getCurrent()?.label?.let {
            RepositoryProvider.connectivityHandler
                .observeBoxConnectionState(it)
                .asFlow()
                // the box's state as known now (not yet detected: NotInitialized), so that the VPN's
                // state shows before the box's detection reports one
                .onStart { emit(RepositoryProvider.connectivityHandler.getBoxConnectionState2(it)) }
        }
            ?: flowOf(*arrayOf())
    }

    private fun hasIpV4Address(): Boolean = vpnManager.isPreparedDefault()

    /**
     * For DISCONNECTED with a labelled current box, this decides the whole state. A box on LAN
     * gives Error with VpnFromHomeNetworkException; anything else gives Inactive, which also
     * clears an older error. In every other case it only sets an error when hasIpV4Address is
     * false and otherwise leaves the state for the collector to map.
     */
    private fun applyVpnState(vpnState: VpnState, boxConnectionState: BoxConnectionState) {
        if (vpnState == VpnState.DISCONNECTED) {
            val telbeVia = telbeViaRepository.getCurrent()
            if (telbeVia != null && telbeVia.label != null) {
                // disconnected while the box is reachable over the LAN
                if (boxConnectionState is BoxConnectionState.Lan) {
                    stateFlow.value = ConnectionState2.Error(VpnFromHomeNetworkException())
                    return
                }
                stateFlow.value = ConnectionState2.Inactive
                return
            }
        }
        if (!hasIpV4Address()) {
            stateFlow.value = ConnectionState2.Error(ClientHasNoIpV4Exception("Client has no IPv4 address"))
        }
    }

    /**
     * A repeat of the error class already shown is dropped, so neither the state nor the event
     * changes. VpnConnectionNotPreparedException is only sent as an event and leaves the state as
     * it is. The event is set from a coroutine on the main dispatcher because connect calls this
     * from IO.
     */
    private fun onConnectionException(vpnException: VpnException) {
        val currentException = (stateFlow.value as? ConnectionState2.Error)?.exception
        if (currentException?.javaClass == vpnException.javaClass) {
            return
        }

        if (vpnException !is VpnConnectionNotPreparedException) {
            stateFlow.value = ConnectionState2.Error(vpnException)
        }
        viewModelScope.launch(Dispatchers.Main) {
            exceptionEvents.value = vpnException
        }
    }

    private fun onIconClick() {
        (stateFlow.value as? ConnectionState2.Error)?.let { error ->
            viewModelScope.launch(Dispatchers.Main) {
                exceptionEvents.value = error.exception
            }
        }
    }

    /**
     * Its equality lets distinctUntilChanged skip a pair equal to the last one, so the collector
     * runs only when either value really changes.
     */
    data class States(val vpnState: VpnState, var boxConnectionState: BoxConnectionState)

    /**
     * Raised in connect when credentials are missing or toVpnConfig cannot build a config from
     * them.
     */
    class NoVpnCredentialsAvailable : VpnException()
    /**
     * Set only by applyVpnState; getErrorMessage, hasError and isFromHomeNetwork single it out
     * from other errors.
     */
    class VpnFromHomeNetworkException : VpnException()
    class ClientHasNoIpV4Exception(message: String) : VpnException(message)
    class RemoteAccessIsNullException : VpnException()
    class RemoteAddressResolveException : VpnException()
}
