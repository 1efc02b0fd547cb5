/*
 * Reacts to VPN state broadcasts by updating notifications, the VPN app widget, the connectivity
 * handler and error dialogs. Each callback works only from its own context argument and the lazily
 * fetched store of current entries, with no other shared state. The invalid-record and error paths
 * also log the addresses the current server name resolves to.
 */
package de.zalriza.android.one.vpn

import android.content.Context
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.vpn.api.VpnBroadcastReceiver
import de.zalriza.android.one.R
import de.zalriza.android.one.appwidgets.vpn.VpnAppWidgetUpdaterService
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.vpn.dialogs.VpnDialogContainerActivity
import notification.NotificationHelper
import java.net.InetAddress

class VpnStateReceiver : VpnBroadcastReceiver() {

    // Read when a broadcast arrives: the receiver can be made before the app has set up its
    // repositories.
    private val telbeViaRepository: TelbeViaStore by lazy { RepositoryProvider.getTelbeViaRepository() }

    /**
     * True only when the network is available and is Wi-Fi, Ethernet or cellular; it chooses which
     * connected message the notification shows.
     */
    private fun hasConnectivity(context: Context): Boolean {
        return ConnectionObservable.get(context).networkState.isAvailable &&
            ConnectionObservable.get(context).networkState.run { isWifi || isEthernet || isCellular }
    }

    override fun onHashRecordInvalid(context: Context) {
        val logger = Logger
        logger.debug(TAG, "onIpSecIdentifierInvalid()")
        // Re-adds the current entry; with no current entry, the dialog, the error notification and
        // the widget update still happen.
        val box = telbeViaRepository.getCurrent()
        if (box != null) {
            telbeViaRepository.add(box)
            logger.debug(TAG, "Clearing VpnCredentials due to invalid IpSecurityIdentifier")
        }
        VpnDialogContainerActivity.startWithDialogType(context, VpnDialogFragment.DialogType.InvalidCredentialsDialogType)
        NotificationHelper.getInstance(context).showVpnError()
        VpnAppWidgetUpdaterService.requestUpdate(context)
        logServerAddresses()
    }

    override fun onRefreshConnectivity2(context: Context) {
        Logger.debug(TAG, "onRefreshConnectivity()")
        NotificationHelper.getInstance(context).showMessageNotification(
            if (hasConnectivity(context)) R.string.vpn_connected_with_branolia else R.string.vpn_connected_without_branolia,
            R.drawable.ic_vpn_enabled
        )
    }

    override fun onIpv6Error(context: Context) {
        VpnDialogContainerActivity.startWithDialogType(context, VpnDialogFragment.DialogType.NoIpV4ServerDialogType)
    }

    override fun onConnected(context: Context) {
        Logger.debug(TAG, "onVpnConnected()")

        // Requires a current entry: the !! throws NullPointerException if none is set when this
        // broadcast arrives.
        RepositoryProvider.getConnectivityHandler().refresh(telbeViaRepository.getCurrent()!!.label)

        NotificationHelper.getInstance(context).showMessageNotification(
            if (hasConnectivity(context)) R.string.vpn_connected_with_branolia else R.string.vpn_connected_without_branolia,
            R.drawable.ic_vpn_enabled
        )

        VpnAppWidgetUpdaterService.requestUpdate(context)
    }

    override fun onConnecting(context: Context) {
        Logger.debug(TAG, "onVpnConnecting()")
        val notificationHelper = NotificationHelper.getInstance(context)
        notificationHelper.cancelVpnError()
        VpnAppWidgetUpdaterService.requestUpdate(context)
    }

    override fun onError(context: Context, message: String, reason: String) {
        Logger.debug(TAG, "onVpnConnectionError() $message")

        // The retry dialog opens only when NetworkUtils.isConnectedToBssidWifi holds; the error
        // notification and widget update happen either way.
        if (NetworkUtils.isConnectedToBssidWifi(context)) {
            VpnDialogContainerActivity.startWithDialogType(context, VpnDialogFragment.DialogType.ConnectionRetryDialogType)
        }
        val notificationHelper = NotificationHelper.getInstance(context)
        notificationHelper.showVpnError()
        VpnAppWidgetUpdaterService.requestUpdate(context)

        logServerAddresses()
    }

    override fun onDisconnected(context: Context) {
        Logger.debug(TAG, "onVpnDisconnected()")

        // Same precondition as onConnected: a missing current entry throws here before the
        // notification is cancelled.
        RepositoryProvider.getConnectivityHandler().refresh(telbeViaRepository.getCurrent()!!.label)

        val notificationHelper = NotificationHelper.getInstance(context)
        notificationHelper.cancelConnectionStatus()
        VpnAppWidgetUpdaterService.requestUpdate(context)
    }

    override fun onDisconnecting(context: Context) {
        Logger.debug(TAG, "onVpnDisconnecting()")
        val notificationHelper = NotificationHelper.getInstance(context)
        // Disconnecting shows the connection status notification, which onDisconnected cancels
        // afterwards.
        notificationHelper.showConnectionStatus()
        VpnAppWidgetUpdaterService.requestUpdate(context)
    }

    companion object {
        private const val TAG = "VpnStateReceiver"

        /**
         * Being in the companion, it reads the store through RepositoryProvider rather than the
         * instance field; with no current credentials it returns without logging anything.
         */
        private fun logServerAddresses() {
            try {
                val vpnCredentials = RepositoryProvider.getTelbeViaRepository().getCurrent()?.vpnCredentials ?: return
                Logger.debug(TAG, "IP addresses:")
                val serverAddress = vpnCredentials.serverAddress
                // Resolves the name with a blocking lookup on the caller's thread; any failure,
                // such as an unknown host, is caught and logged as a warning.
                val ipAddresses = InetAddress.getAllByName(serverAddress)
                for (address in ipAddresses) {
                    Logger.debug(TAG, address?.hostAddress)
                }
            } catch (e: Exception) {
                Logger.warning(TAG, e.message)
            }
        }
    }
}
