/*
 * Declares the network section contract: a stream of device updates, a nullable device list and
 * refresh state, plus callbacks for device interactions, polling with a given delay and section
 * reloads.
 */
package de.zalriza.android.branolia.homescreen.ui.viewmodels

import homescreen.LoadSource
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration
import app.home.model.HomeNetworkDevice
import app.home.model.ProcessState

interface NetworkSectionViewModel {
    val deviceFlow: SharedFlow<HomeNetworkDevice>
    fun onDeviceChanged(device: HomeNetworkDevice)
    fun startPolling(delay: Duration)
    val deviceList: StateFlow<List<HomeNetworkDevice>?>
    val refreshState: StateFlow<ProcessState>
    fun onDeviceSelected(device: HomeNetworkDevice)
    fun onDeviceClicked(device: HomeNetworkDevice)
    fun onDeviceLongClicked(device: HomeNetworkDevice)
    fun onDeviceRemoved(device: HomeNetworkDevice)
    /**
     * Only considerRequestFinished must be passed; by default the loading animation and cached
     * data are shown and no callback runs when the update finishes.
     */
    fun updateNetworkSection(
        considerRequestFinished: LoadSource,
        showLoadingAnimation: Boolean = true,
        showCachedData: Boolean = true,
        onUpdateFinished: () -> Unit = {},
    )
    fun refreshNetworkSection()
}
