/*
 * Defines the events the comfort screen raises: a request to switch a collection of Wi-Fi adapters
 * on or off, with dialog details, and a WPS status report for one interface.
 */
package de.zalriza.android.one.comfort

import de.zalriza.android.branolia.homenetwork.usecases.WifiAdapterState
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

sealed class ComfortEvent {
    data class ToggleAdaptersEvent(
        val adapters: Collection<WifiAdapter> = emptyList(),
        val state: Boolean,
        val showDialog: Boolean,
        val dialogErrorMessage: Int,
        val adapterGroup: WifiAdapterState
    ): ComfortEvent()

    data class WpsInfoEvent(
        val wifiInterface: WifiAdapter.WifiInterfaceType,
        val state: WpsState,
        val timestamp: Long
    ): ComfortEvent()

    /**
     * Status values carried by WpsInfoEvent; its timestamp records when the status was reported.
     */
    enum class WpsState {
        SUCCESSFUL,
        FAILURE,
        ACTIVE,
        ACTIVE_OTHER,
        INACTIVE,
        OFF,
        UNKNOWN
    }
}
