package de.zalriza.android.branolia.vpn.api

import android.content.Context
import app.vpn.VpnConnectionState as VpnState
import app.vpn.VpnConfiguration
import de.zalriza.android.util.vpn.VpnPreparation
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface for (public) API of the [VpnService].
 */
interface VpnController {

    /**
     * State flow for observing state changes of the vpn.
     */
    fun getStateFlow(): StateFlow<VpnState>

    /**
     * Method for establishing the connection. To check whether the device is prepared use
     * [isPreparedDefault].
     *
     * If the current state is not disconnected this method will do nothing.
     *
     * Otherwise this method validates the configuration and the device and starts the VPN service.
     *
     * @param context will be the current [Context] passed through
     * @param vpnConfig for proper initialization as VpnCredentials
     * @throws InvalidVpnCredentialsException
     *  is thrown if the given [vpnConfig] is not valid
     * @throws AlwaysOnVpnDetectedException
     *  is thrown if the VPN preparation fails with an [IllegalStateException]
     * @throws VpnConnectionNotPreparedException
     *  is thrown if VPN is not prepared by the user
     * @throws WeakConnectionDetectedException
     *  is thrown if connection type is weak
     */
    fun connect(context: Context, vpnConfig: VpnConfiguration, withWeakConnectionCheck: Boolean)

    /**
     * Default preparation check using the VPN library.
     */
    fun isPreparedDefault(): Boolean {
        // Counts as prepared whenever the library check returns any non-null value for a null
        // argument. connect() does not call this. It runs its own check through
        // android.net.VpnService.prepare.
        return VpnPreparation.check(null) != null
    }

    /**
     * Method for disconnecting the connection.
     *
     * The VPN service is only stopped if the VPN is neither disconnected nor disconnecting.
     */
    fun disconnect(context: Context)
}
