/*
 * Declares the home screen header contract: read-only state flows for device name, address,
 * connection, status, firmware, loading and refresh progress, plus calls to load, poll, stop
 * polling and refresh.
 */
package de.zalriza.android.branolia.homescreen.ui.viewmodels

import homescreen.ActiveState
import homescreen.InternetState
import kotlinx.coroutines.flow.StateFlow
import app.home.model.ProcessState

interface HomeScreenHeaderViewModel {
    val deviceName: StateFlow<String>
    val address: StateFlow<String>
    val connectionState: StateFlow<InternetState>
    val status: StateFlow<ActiveState>
    val firmware: StateFlow<String>
    val loading: StateFlow<Boolean>
    val refreshState: StateFlow<ProcessState>
    fun updateHeaderSection()
    fun startHomeDevicePolling()
    fun stopPolling()
    fun refresh()
}
