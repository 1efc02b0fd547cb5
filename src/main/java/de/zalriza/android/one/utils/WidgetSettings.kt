package de.zalriza.android.one.utils

import app.vpn.VpnConnectionState
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.one.repository.RepositoryProvider

/** The VPN state the widgets show. */
object WidgetSettings {

    /** The MAC address of the box the VPN is connected to, null while it is not connected. */
    @JvmStatic
    fun getActiveVpnMacA(): String? =
        if (VpnManager.getStateFlow().value == VpnConnectionState.CONNECTED) {
            RepositoryProvider.getTelbeViaRepository().getCurrent()?.macA
        } else {
            null
        }
}
