package de.zalriza.android.one.comfort.viewmodels.wifi

import android.arch.lifecycle.ViewModel
import de.zalriza.android.one.api.ApiProvider
import de.zalriza.android.one.comfort.models.ToggleAdaptersEvent
import de.zalriza.android.one.comfort.models.WifiAdapter
import de.zalriza.android.one.comfort.models.WpsEventStatus
import de.zalriza.android.one.comfort.models.WpsInfoEvent
import de.zalriza.efa.api.ResultCallback
import de.zalriza.efa.api.interfaces.WlanConfigurationClient
import de.zalriza.efa.api.interfaces.WlanConfigurationClient.WifiInterface
import de.zalriza.efa.api.models.wlanconfiguration.GetWpsInfoResponse
import de.zalriza.efa.api.models.wlanconfiguration.SetWpsConfigResponse
import de.zalriza.android.fundamentals.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Drives the wifi adapter list and its WPS state. Switch changes are not sent at once: they go out
 * as a ToggleAdaptersEvent through onToggleWifi, and executeWifiToggle or abortWifiToggle then act
 * on that event.
 */
class WifiComfortViewModel(
        wifiAdapters: Collection<WifiAdapter>,
        private val boxOsVersion: String,
        private val remoteAccessEnabled: Boolean,
        private val onToggleWifi: (ToggleAdaptersEvent) -> Unit,
        private val onWps: (WpsInfoEvent) -> Unit,
        private val onError: (Throwable) -> Unit,
        startWpsPolling: Boolean = true
) : ViewModel() {

    lateinit var viewModels: Collection<WifiAdapterListItemViewModel>
    private var guestAdapterWasEnabled = false
    /**
     * One flag shared by all interfaces, so at most one polling loop is started from update().
     */
    private var isPollingActive = false
    private val scopeMain = CoroutineScope(Dispatchers.Main)
    private val scopeIO = CoroutineScope(Dispatchers.IO)
    /**
     * WPS start time in milliseconds per interface; -1 means WPS is not running there.
     */
    private val mapOfIsWpsActive: MutableMap<WifiInterface, Long> = mutableMapOf()

    init {
        update(wifiAdapters, startWpsPolling)
    }

    override fun onCleared() {
        scopeMain.cancel()
        scopeIO.cancel()
        super.onCleared()
    }

    /**
     * Creates refreshable view models from the given collection of wifiAdapters and optionally
     * starts polling their WPS state.
     */
    fun update(wifiAdapters: Collection<WifiAdapter>, startWpsPolling: Boolean = true) {
        // Equal adapters collapse in the set, so any duplicate marks the list as condensed, e.g.
        // three adapters with two equal give 2 < 3.
        val isCondensed = wifiAdapters.toSet().size < wifiAdapters.size

        viewModels = wifiAdapters.map {
            WifiAdapterListItemViewModel(it, boxOsVersion, isCondensed, { adapter, enabled ->
                toggleAdapter(adapter, enabled)
            }, { wifiInterface ->
                startWPS(wifiInterface)
            })
        }

        // If all normal adapters are switched off, also switch off the first other item.
        val (shortcuts, adapters) = viewModels.partition { it.itemType != WifiAdapterListItemViewModel.ItemType.NORMAL }
        // With no normal adapters, all() is true on the empty list, so the first shortcut is
        // switched off as well.
        if (adapters.all { it.switchState.value == false }) {
            shortcuts.firstOrNull()?.let {
                it.switchState.value = false
                it.progress.value = false
            }
        }

        if (!startWpsPolling) {
            return
        }

        viewModels.forEach { viewModel ->
            scopeMain.launch {
                var timestamp: Long
                val mode = viewModel.adapter.wifiInterface
                // Keeping a still valid start time lets a new update resume the same two-minute
                // window instead of restarting it.
                if (!mapOfIsWpsActive.containsKey(mode))
                    mapOfIsWpsActive[mode] = -1
                if (isWpsRunning(mode)) {
                    timestamp = mapOfIsWpsActive[mode] ?: Date().time
                } else {
                    timestamp = Date().time
                }
                // Passing true makes a WPS mode other than PBC count as inactive on this first
                // check only.
                val pollResult = pollWpsState(mode, timestamp, true)
                if (pollResult) {
                    if (!isPollingActive) {
                        startPollingWpsState(mode, timestamp)
                    }
                }
            }
        }
    }

    /**
     * Executes the given accumulated WiFi toggle event, making an API call in the process..
     */
    fun executeWifiToggle(event: ToggleAdaptersEvent) {
        // Disabling stops WPS on each adapter first. This runs on the main scope and is not awaited,
        // so it runs alongside the setWifiEnabled call below.
        Logger.d("WIFITOGGLE", "setting state to ${event.enabled} for ${event.adapters.joinToString(", ")}")

        if (!event.enabled) {
            scopeMain.launch {
                event.adapters.forEach {
                    disableWPS(it.wifiInterface)
                    mapOfIsWpsActive[it.wifiInterface] = -1L
                }    
            }
        }
        val client = ApiProvider.get().getClient(null)
        // Several adapters use the overload without an interface; one adapter uses the
        // per-interface call. An empty adapter list sends nothing.
        if (event.adapters.size > 1) {
            client.wlanConfiguration().setWifiEnabled(event.enabled, object : ResultCallback<Void> {
                override fun onSuccess(result: Void?) {
                    // Refresh information to display
                    event.adapters.forEach { adapter ->
                        viewModels.firstOrNull { it.adapter.wifiInterface == adapter.wifiInterface }?.refreshState()
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    throwable?.let { onError(it) }
                    abortWifiToggle(event)

                    // Refresh information to display
                    event.adapters.forEach { adapter ->
                        viewModels.firstOrNull { it.adapter.wifiInterface == adapter.wifiInterface }?.refreshState()
                    }
                }
            })
        } else {
            event.adapters.firstOrNull()?.let { adapter ->
                client.wlanConfiguration().setWifiEnabled(adapter.wifiInterface, event.enabled, object : ResultCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        viewModels.firstOrNull { it.adapter.wifiInterface == adapter.wifiInterface }?.refreshState()
                    }

                    override fun onFailure(throwable: Throwable?) {
                        throwable?.let { onError(it) }
                        abortWifiToggle(event)

                        viewModels.firstOrNull { it.adapter.wifiInterface == adapter.wifiInterface }?.refreshState()
                    }
                })
            }
        }
    }

    /**
     * Dispatches a toggle event for the given wifi adapters with respect to a given 'enable' Boolean.
     */
    private fun setAdapterState(adapters: Collection<WifiAdapter>, enable: Boolean) {
        // Warns only when disabling with remote access off and every item still switched on
        // afterwards has isActiveOnThis or isActiveOther set. A null switch state counts as on.
        val showWarning = viewModels.none {
            !it.isActiveOnThis && !it.isActiveOther
                    && it.switchState.value != false
                    && (enable || !adapters.contains(it.adapter))
        } && !remoteAccessEnabled && !enable
        onToggleWifi(ToggleAdaptersEvent(adapters, enable, showWarning))
    }

    /**
     * Enables the radio of the given wifi adapter. If the guest adapter was enabled before it got
     * switched off together with the last adapter, it is enabled again as well.
     */
    private fun enableAdapter(adapter: WifiAdapter) {
        val guestAdapter: WifiAdapterListItemViewModel? = viewModels.firstOrNull { it.itemType != WifiAdapterListItemViewModel.ItemType.NORMAL }
        // Can hold more than one entry when equal adapters appear in a condensed list.
        val adapters = viewModels.filter { it.adapter == adapter }.map { it.adapter }.toMutableList()

        guestAdapter?.progress?.value = true
        adapters.forEach { it.setPending(true) }

        // guestAdapterWasEnabled is only set by disableAdapter, so the guest is re-enabled in the
        // same event as the adapter.
        if (guestAdapterWasEnabled && guestAdapter != null) {
            guestAdapter.switchState.value = true
            adapters.add(guestAdapter.adapter)
        }

        setAdapterState(adapters, true)
    }

    /**
     * Disables the radio of a given wifi adapter. If no other adapter stays enabled, the guest
     * adapter is switched off as well and its previous state is kept in guestAdapterWasEnabled.
     */
    private fun disableAdapter(adapter: WifiAdapter) {
        val guestAdapter: WifiAdapterListItemViewModel? = viewModels.firstOrNull { it.itemType != WifiAdapterListItemViewModel.ItemType.NORMAL }

        // Switching off the guest item itself skips the last-adapter handling below.
        if (adapter == guestAdapter?.adapter) {
            setAdapterState(adapter, false)
            return
        } else {
            val adapters = viewModels
                    .filter { it.adapter == adapter && it.itemType == WifiAdapterListItemViewModel.ItemType.NORMAL }
                    .map { it.adapter }
                    .toMutableList()
            // Uses the adapters' own enabled state, not the UI switch state.
            val activeAdapters = viewModels.filter {
                it.adapter.isEnabled()
                        && !adapters.contains(it.adapter)
            }
            // Empty means nothing but the guest, if present, stays enabled after this change.
            val otherAdaptersDeactivated = activeAdapters.minus(guestAdapter).isEmpty()

            // Remove the pending state of the adapters
            adapters.forEach { it.setPending(false) }

            if (otherAdaptersDeactivated) {
                // Remembers the guest switch before forcing it off so enableAdapter can restore
                // it; a null state counts as off.
                guestAdapterWasEnabled = guestAdapter?.switchState?.value ?: false
                if (guestAdapter != null) {
                    guestAdapter.switchState.value = false
                    guestAdapter.progress.value = false
                    if (guestAdapterWasEnabled) {
                        adapters.add(guestAdapter.adapter)
                    }
                }
            }

            setAdapterState(adapters, false)
        }
    }

    /**
     * Toggles a given wifi adapter with respect to another given Boolean value.
     */
    private fun toggleAdapter(adapter: WifiAdapter, enabled: Boolean) {
        if (!enabled) {
            disableAdapter(adapter)
        } else {
            enableAdapter(adapter)
        }
    }

    /**
     * Dispatches a toggle event for a given wifi adapter with respect to another given Boolean value.
     */
    private fun setAdapterState(adapter: WifiAdapter, enable: Boolean) {
        setAdapterState(listOf(adapter), enable)
    }

    /**
     * Aborts a given wifi toggle event, reverting the UI.
     */
    fun abortWifiToggle(event: ToggleAdaptersEvent) {
        // Reverts each switch to the opposite of the requested state; the guest progress then
        // shows whether any switch is still on.
        viewModels.filter { event.adapters.contains(it.adapter) }
                .forEach { it.switchState.value = !event.enabled }
        val guestAdapter = viewModels.firstOrNull { it.itemType != WifiAdapterListItemViewModel.ItemType.NORMAL }
        guestAdapter?.progress?.value = viewModels.any { it.switchState.value == true }
    }

    /**
     * Start WPS configuration for a given interface type.
     */
    fun startWPS(type: WifiInterface) {
        scopeMain.launch {
            try {
                val result = enableWPS(type)
                var timestamp = Date().time
                // Only an active status is polled. Any other status is reported once through
                // checkWpsState, and its return value is ignored here.
                if (result.wpsStatus == WlanConfigurationClient.WpsStatus.WPS_STATUS_ACTIVE) {
                    mapOfIsWpsActive[type] = timestamp
                    startPollingWpsState(type, timestamp)
                } else {
                    checkWpsState(result.wpsStatus, type, timestamp)
                }
            } catch (e: Throwable) {
                Logger.e("WPS", "Something went wrong by activating WPS", e)
                onError(e)
            }
        }
    }

    /**
     * Sets WPS mode of a given WifiInterface to PBC, which activates it.
     */
    private suspend fun enableWPS(type: WifiInterface): SetWpsConfigResponse {
        return withContext(Dispatchers.IO) {
            try {
                val client = ApiProvider.get().getClient(null)
                return@withContext client.wlanConfiguration().setWpsConfig(type, WlanConfigurationClient.WpsMode.WPS_MODE_PBC, "")
            } catch (e: Throwable) {
                Logger.e("WPS", "Something went wrong.", e)
                throw e
            }
        }
    }

    /**
     * Sets WPS mode of a given WifiInterface to STOP, which disables it.
     */
    private suspend fun disableWPS(type: WifiInterface): Any {
        // Returns true on success and onError's result on failure; callers here do not use it.
        return withContext(Dispatchers.IO) {
            try {
                val client = ApiProvider.get().getClient(null)
                client.wlanConfiguration().setWpsConfig(type, WlanConfigurationClient.WpsMode.WPS_MODE_STOP, "")
                true
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    /**
     * Gets the WPS info from a given WifiInterface type. Returns null if not successful.
     */
    private suspend fun getWpsInfoFromBox(type: WifiInterface): GetWpsInfoResponse? {
        // Errors go to onError and come back as null, which pollWpsState reports as FAILURE and
        // ends polling.
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val client = ApiProvider.get().getClient(null)
                client.wlanConfiguration().getWpsInfo(type)
            } catch (e: Throwable) {
                onError(e)
                null
            }
        }
    }

    /**
     * Polls the WPS state of a given WifiInterface every WPS_POLL_INTERVAL milliseconds while
     * polling is active. Once WPS_POLL_DURATION milliseconds have passed, WPS gets stopped.
     */
    private suspend fun startPollingWpsState(type: WifiInterface, timestamp: Long) {
        // Seconds left in the window, e.g. a start 30000 ms ago leaves (120000 - 30000) / 1000 =
        // 90.
        var pollTimeLeft: Long = (WPS_POLL_DURATION - (Date().time - timestamp)) / 1000
        isPollingActive = true
        var polling = true
        while (polling) {
            try {
                // If this throws, polling keeps its previous value and the loop goes on.
                polling = pollWpsState(type, timestamp, false)
                // Stores the original start time, not the current time, so an update keeps the
                // same deadline.
                mapOfIsWpsActive[type] = timestamp
            } catch (e: Throwable) {
                Logger.e("WPS Polling", "An error has occurred.", e)
                onError(e)
            }
            delay(WPS_POLL_INTERVAL)
            // 3 is WPS_POLL_INTERVAL in seconds, so changing the interval must change this too.
            pollTimeLeft -= 3
            // Stopping WPS does not end the loop; it ends once a later poll reports a state that
            // returns false.
            if (polling && pollTimeLeft < 0) {
                // Poll duration is over, stop WPS on the interface.
                disableWPS(type)
            }
        }
        isPollingActive = false
    }

    /**
     * Polls the WifiInterface type for its current WPS state. On an update, a WPS mode other than
     * PBC counts as inactive. Returns whether polling should go on.
     */
    private suspend fun pollWpsState(type: WifiInterface, timestamp: Long, isUpdate: Boolean): Boolean {
        val wpsResult: GetWpsInfoResponse? = getWpsInfoFromBox(type)
        return if (wpsResult != null) {
            // OFF is checked before the mode check, so it always reports OFF rather than INACTIVE.
            if (wpsResult.wpsStatus == WlanConfigurationClient.WpsStatus.WPS_STATUS_OFF) {
                // Inform UI that WPS is not enabled anymore
                viewModels.forEach { it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.OFF, timestamp)) }
                mapOfIsWpsActive[type] = -1
                return false
            }
            if (isUpdate && wpsResult.wpsMode != WlanConfigurationClient.WpsMode.WPS_MODE_PBC) {
                // Inactive
                viewModels.forEach { it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.INACTIVE, timestamp)) }
                mapOfIsWpsActive[type] = -1
                return false
            }
            // The loop keeps going only while this returns true, which happens only for an active
            // status.
            checkWpsState(wpsResult.wpsStatus, type, timestamp)
        } else {
            viewModels.forEach { it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.FAILURE, timestamp)) }
            false
        }
    }

    /**
     * Checks for the given WpsStatus and builds callbacks with a given WifiInterface type as well
     * as timestamp accordingly. Returns whether polling should go on.
     */
    private fun checkWpsState(status: WlanConfigurationClient.WpsStatus, type: WifiInterface, timestamp: Long): Boolean {
        var doesPoll = false
        when (status) {
            WlanConfigurationClient.WpsStatus.WPS_STATUS_ACTIVE -> {
                viewModels.forEach {
                    // For the guest interface, the guest item that is active on this gets ACTIVE
                    // and the others get ACTIVE_OTHER; for other interfaces the roles are swapped.
                    if (type == WifiInterface.INTERFACE_GUEST) {
                        if ((type == it.adapter.wifiInterface) && it.isActiveOnThis) {
                            it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.ACTIVE, timestamp))
                        } else if (!it.isActiveOther) {
                            it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.ACTIVE_OTHER, timestamp))
                        }
                    } else {
                        if (it.isActiveOnThis) {
                            it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.ACTIVE_OTHER, timestamp))
                        } else if (!it.isActiveOther) {
                            it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.ACTIVE, timestamp))
                        }
                    }
                }
                // Only this branch keeps polling, and it is the only one that leaves the stored
                // start time alone.
                doesPoll = true
            }
            WlanConfigurationClient.WpsStatus.WPS_STATUS_INACTIVE -> {
                // Inform UI that WPS is not active anymore
                viewModels.forEach {
                    it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.INACTIVE, timestamp))
                }
                mapOfIsWpsActive[type] = -1
            }
            WlanConfigurationClient.WpsStatus.WPS_STATUS_OFF -> {
                viewModels.forEach {
                    it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.OFF, timestamp))
                }
                mapOfIsWpsActive[type] = -1
            }
            WlanConfigurationClient.WpsStatus.WPS_STATUS_WPS_SUCCESSFUL -> {
                val callback = WpsInfoEvent(type, WpsEventStatus.SUCCESSFUL, timestamp)
                mapOfIsWpsActive[type] = -1
                // onWps fires here and for OVERLAP, IN_PROGRESS and IDLE, but not for FAILED or
                // RUNNING.
                onWps(callback)
                viewModels.forEach {
                    it.updateWpsInfo(callback)
                }
            }
            WlanConfigurationClient.WpsStatus.WPS_STATUS_WPS_FAILED -> {
                val callback = WpsInfoEvent(type, WpsEventStatus.FAILURE, timestamp)
                mapOfIsWpsActive[type] = -1
                viewModels.forEach {
                    it.updateWpsInfo(callback)
                }
            }
            WlanConfigurationClient.WpsStatus.WPS_STATUS_WPS_OVERLAP,
            WlanConfigurationClient.WpsStatus.WPS_STATUS_WPS_IN_PROGRESS,
            WlanConfigurationClient.WpsStatus.WPS_STATUS_WPS_IDLE -> {
                val callback = WpsInfoEvent(type, WpsEventStatus.FAILURE, timestamp)
                mapOfIsWpsActive[type] = -1
                onWps(callback)
                viewModels.forEach {
                    it.updateWpsInfo(callback)
                }
            }
            WlanConfigurationClient.WpsStatus.WPS_STATUS_WPS_RUNNING -> {
                mapOfIsWpsActive[type] = -1
                viewModels.forEach {
                    it.updateWpsInfo(WpsInfoEvent(type, WpsEventStatus.FAILURE, timestamp))
                }
            }
        }
        return doesPoll
    }

    /**
     * Checks whether the user has started WPS on the given WifiInterface not longer
     * than WPS_POLL_DURATION milliseconds ago.
     */
    private fun isWpsRunning(type: WifiInterface): Boolean {
        // A missing entry counts as not running; an age of exactly WPS_POLL_DURATION still counts
        // as running.
        val timestamp = mapOfIsWpsActive[type] ?: -1L
        return if (timestamp == -1L) {
            false
        } else {
            (Date().time - timestamp) <= WPS_POLL_DURATION
        }
    }

    companion object {
        /**
         * Milliseconds: a poll every 3 s over a 2 min window is at most 40 polls.
         */
        const val WPS_POLL_INTERVAL: Long = 3000
        const val WPS_POLL_DURATION: Long = 120000
    }
}
