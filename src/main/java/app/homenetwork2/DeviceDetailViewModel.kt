/*
 * Backs one home network device card: it exposes the device's card model and IP, maps the box
 * connection state onto the card's internet-lock flag, and forwards each card action to the
 * DeviceClickListener along with the device and its TelbeVia. Observation starts at construction
 * against the view lifecycle owner and is removed in onCleared. openServiceUrl either requests
 * login when the device is the box itself, or posts an OpenServiceUrlEvent once the remote-access
 * checks pass.
 */
package app.homenetwork2

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import analytics.AnalyticsHelper
import app.connection.ui.NetworkDeviceCardModel
import app.homenetwork.device.HomeNetworkDevice
import de.zalriza.android.boxconnectionstate.models.ClientConnectionState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.homenetwork.adapter.HomeNetworkAdapter
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler
import de.zalriza.android.one.repository.RepositoryProvider
import events.OpenServiceUrlEvent

/**
 * ViewModel for a single network device item.
 * Wraps a [HomeNetworkDevice].
 */
internal class DeviceDetailViewModel(
    private val homeNetworkDevice: HomeNetworkDevice,
    private val telbeVia: TelbeVia?,
    private val deviceViewModelEventListener: HomeNetworkAdapter.DeviceClickListener,
    private val viewLifecycleOwner: LifecycleOwner,
    connectivityHandler: ConnectivityHandler = RepositoryProvider.connectivityHandler
) : ViewModel() {

    /**
     * Read once from the injected handler, while the remote-access checks below call
     * RepositoryProvider.connectivityHandler directly instead.
     */
    private val connectionState: LiveData<ClientConnectionState> = connectivityHandler.getClientConnectionState()

    val deviceInfo: NetworkDeviceCardModel = homeNetworkDevice.networkDeviceCardModel

    val deviceKey: String? = homeNetworkDevice.ipAddress

    init {
        // Tied to the view lifecycle, so callbacks arrive only while that owner is at least
        // started and stop once it is destroyed.
        connectionState.observe(viewLifecycleOwner, ::onConnectionStateChanged)
    }

    /**
     * False without a TelbeVia; otherwise true only when the device has a non-blank URL and the
     * permission check passes for the box's current connection.
     */
    private fun isRemoteAccessEnabled(telbeVia: TelbeVia?): Boolean {
        if (telbeVia == null) {
            return false
        }
        val isConnected = RepositoryProvider.connectivityHandler.isBoxConnected(telbeVia.label)
        return isServiceUrlUsable(isConnected, telbeVia)
    }

    private fun isServiceUrlUsable(isConnected: Boolean, telbeVia: TelbeVia): Boolean {
        val hasUrl = !homeNetworkDevice.url.isNullOrBlank()
        val hasPermission = hasRemoteAccessPermission(isConnected, telbeVia)
        return hasUrl && hasPermission
    }

    /**
     * Lan, Vpn and Wan set the lock flag to true, and every other state sets it to false;
     * postValue applies the change later on the main thread, so this may run on any thread.
     */
    private fun onConnectionStateChanged(connectionState: ClientConnectionState) {
        when (connectionState) {
            is ClientConnectionState.Lan,
            is ClientConnectionState.Vpn,
            is ClientConnectionState.Wan -> deviceInfo.internetLockActive.postValue(true)

            ClientConnectionState.Offline,
            ClientConnectionState.Unknown -> deviceInfo.internetLockActive.postValue(false)

            else -> deviceInfo.internetLockActive.postValue(false)
        }
    }

    /**
     * When the box is not connected, nothing is required and this returns true; when connected, it
     * is true only if remoteAccess exists with two-factor enabled, so a null remoteAccess gives
     * false.
     */
    private fun hasRemoteAccessPermission(isConnected: Boolean, telbeVia: TelbeVia): Boolean {
        if (!isConnected) {
            return true
        }
        return telbeVia.remoteAccess?.isTwoFactorEnabled ?: false
    }

    /**
     * Each action method hands the click straight to the listener with the wrapped device and
     * TelbeVia and keeps no state of its own.
     */
    fun onPrimaryAction(context: Context) {
        deviceViewModelEventListener.onMeshMastersClick(context, homeNetworkDevice, telbeVia)
    }

    fun onSecondaryAction(context: Context) {
        deviceViewModelEventListener.onAddTicketClick(context, homeNetworkDevice, telbeVia)
    }

    fun onTertiaryAction(context: Context) {
        deviceViewModelEventListener.onRenameClick(context, homeNetworkDevice, telbeVia)
    }

    fun onQuaternaryAction(context: Context) {
        deviceViewModelEventListener.onInternetLockClick(context, homeNetworkDevice, telbeVia)
    }

    fun onQuinaryAction(context: Context) {
        deviceViewModelEventListener.onInternetPrioritiseClick(context, homeNetworkDevice, telbeVia)
    }

    fun onSenaryAction(context: Context) {
        deviceViewModelEventListener.onShowDetailsClick(context, homeNetworkDevice, telbeVia)
    }

    fun openServiceUrl(context: Context) {
        // Both MACs are normalized first, so the comparison below sees them in the same format.
        val deviceMac = MacAddressUtils.normalizeMacAddress(homeNetworkDevice.macAddress)
        val boxMac = telbeVia?.label?.let { MacAddressUtils.normalizeMacAddress(it) }

        // A device whose MAC matches the box's label is the box itself, so it gets a login request
        // instead of its service URL.
        if (deviceMac == boxMac) {
            deviceViewModelEventListener.requireLogin(context)
            return
        }

        // This returns when telbeVia is null, so the !! below cannot throw.
        if (!isRemoteAccessEnabled(telbeVia)) {
            return
        }

        val connectivityHandler = RepositoryProvider.connectivityHandler
        // When the box is connected, the remote path is logged before opening.
        if (connectivityHandler.isBoxConnected(telbeVia!!.label)) {
            Logger.instance.logMessage("Open home device ServiceUrl from remote")
        } else {
            Logger.instance.logMessage("Open home device ServiceUrl")
        }

        val deviceUri = homeNetworkDevice.url?.let { Uri.parse(it) }
        val url = deviceUri
            ?.takeIf { uri -> !uri.scheme.isNullOrBlank() }
            ?: deviceUri?.buildUpon()?.scheme("http")?.build()

        if (url != null) {
            EventBusHolder.eventBus.post(OpenServiceUrlEvent(url, homeNetworkDevice.isAvmDevice))
        } else {
            AnalyticsHelper.logException(NullPointerException("homeNetworkDevice.url is null"))
        }
    }

    /**
     * removeObservers drops every observer this LiveData holds for viewLifecycleOwner, including
     * any registered elsewhere with the same owner.
     */
    override fun onCleared() {
        super.onCleared()
        connectionState.removeObservers(viewLifecycleOwner)
    }

}
