/*
 * Loads the wifi adapter groups of the current box, publishes them as HomeNetworkState and sends
 * one-shot ComfortEvent values for toggle dialogs and WPS progress. initialize and refresh both
 * feed a WifiUseCase flow into loadData. loadData stores each successful list in adapterGroups,
 * which enableWifiAdapter, runWps and getToggleLabelResId search, so those find a group only after
 * a load. A successful load can start WPS polling. Polling stops itself on any status other than
 * ACTIVE, and success or error statuses trigger a refresh.
 */
package de.zalriza.android.one.comfort.components.wifi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.homenetwork.usecases.WifiAdapterState as WifiAdapterViewGroup
import de.zalriza.android.branolia.homenetwork.usecases.WifiUseCase
import de.zalriza.android.one.comfort.ComfortEvent
import de.zalriza.android.one.comfort.LoadState.HomeNetworkState
import de.zalriza.android.one.comfort.LoadState.HomeNetworkState.Error
import de.zalriza.android.one.comfort.LoadState.HomeNetworkState.ErrorUpdate
import de.zalriza.android.one.comfort.LoadState.HomeNetworkState.Idle
import de.zalriza.android.one.comfort.LoadState.HomeNetworkState.Loading
import de.zalriza.android.one.comfort.LoadState.HomeNetworkState.SuccessListLoad
import de.zalriza.android.one.comfort.LoadState.HomeNetworkState.SuccessUpdate
import de.zalriza.android.one.comfort.R
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.repository.RepositoryProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * ViewModel für WLAN-Adapter (WifiUseCase).
 */
class WifiViewModel : ViewModel() {

    /**
     * Starts as Idle. It is then overwritten by loading results, toggle results and
     * selectWifiGroup, in whatever order they arrive.
     */
    private val _state = MutableLiveData<HomeNetworkState>(Idle)
    val state: LiveData<HomeNetworkState> get() = _state

    /**
     * Holds one-shot UI events. Being LiveData, the last event is delivered again to a newly
     * attached observer.
     */
    private val _events = MutableLiveData<ComfortEvent>()
    val events: LiveData<ComfortEvent> get() = _events

    /**
     * Tracks the single WPS status poll; startPollingWpsState cancels the previous one before
     * starting another.
     */
    private var wpsJob: Job? = null
    private var initJob: Job? = null
    private var wifiRepository = WifiUseCase(scope = viewModelScope)

    /**
     * Holds the groups from the last successful load. Groups are matched against it with contains,
     * so matching relies on WifiAdapter equality.
     */
    private var adapterGroups: MutableList<WifiAdapterViewGroup> = mutableListOf()

    /**
     * Requires a current entry in telbeViaRepository; the !! throws NullPointerException when
     * there is none.
     */
    private fun getBoxId(): String {
        return RepositoryProvider.telbeViaRepository.getCurrent()!!.label
    }

    /**
     * Collects the whole flow in the caller's coroutine. It returns only when the flow completes
     * or the coroutine is cancelled.
     */
    private suspend fun loadData(wifiFlow: Flow<DomainResult<List<WifiAdapterViewGroup>>>) {
        wifiFlow
            .map { result ->
                when (result) {
                    is DomainResult.SuccessResult -> {
                        // Replaces the cached groups with the loaded ones. Later toggles therefore
                        // work on these same group objects.
                        adapterGroups = result.data as MutableList<WifiAdapterViewGroup>
                        SuccessListLoad(result.data)
                    }

                    is DomainResult.ErrorResult -> Error(result.exception)
                    is DomainResult.LoadingResult -> Loading
                }
            }
            .catch {
                // Turns an exception from upstream or from the map into a final Error state
                // instead of letting it escape. The flow ends afterwards.
                emit(Error(it))
            }
            .collect { state ->
                _state.value = state

                // start wps run check
                if (state is SuccessListLoad && wpsJob?.isActive != true) {
                    // Only when no WPS job is active, so repeated poll results do not restart it.
                    // The first adapter of the first group reporting an active adapter is polled.
                    adapterGroups
                        .firstOrNull { it.hasActiveAdapter() }
                        ?.adapters
                        ?.firstOrNull()
                        ?.let {
                            // The adapter's own timestamp serves as the WPS start time in any
                            // events this poll sends.
                            startPollingWpsState(it, it.timestamp)
                        }
                }
            }
    }

    /**
     * Returns a string resource for a warning dialog, or -1 for no dialog. Example: if NORMAL
     * groups A and B are both enabled and A is being disabled, B keeps homeWifiEnabled true, so
     * the result is -1. If only A is enabled, A is the last home network.
     */
    private fun getToggleLabelResId(wifiAdapterGroup: WifiAdapterViewGroup, enable: Boolean): Int {
        val homeWifiEnabled =
            adapterGroups
                .filter { it.firstAdapterConfig == WifiAdapter.WifiMode.NORMAL }
                .any { it.isFirstAdapterEnabled() && !(!enable && wifiAdapterGroup == it) }
        // This is only ever true when disabling, because enabling leaves homeWifiEnabled untouched
        // by the exclusion.
        val isDisablingLastHomeWifiNetwork = !enable && !homeWifiEnabled
        val hasLocalConnection =
            RepositoryProvider.connectivityHandler.isInHomeNetwork(getBoxId())
        val hasRemoteConnection =
            RepositoryProvider.connectivityHandler.isRemote(getBoxId())

        // The first two branches together mean that any local connection yields -1, whatever the
        // remote state.
        return if (isDisablingLastHomeWifiNetwork && hasLocalConnection && hasRemoteConnection) {
            -1
        } else if (isDisablingLastHomeWifiNetwork && hasLocalConnection && !hasRemoteConnection) {
            -1
        } else if (wifiAdapterGroup.firstAdapterConfig == WifiAdapter.WifiMode.GUEST) {
            -1
        } else if (isDisablingLastHomeWifiNetwork) {
            // With neither connection, the no-connection text is used. With only a remote
            // connection, the remote text is used.
            if (!hasLocalConnection && !hasRemoteConnection) {
                R.string.disconnect_home_wifi_no_connection_info
            } else {
                R.string.disconnect_home_wifi_with_remote_connection_info
            }
        } else {
            -1
        }
    }

    private fun startPollingWpsState(
        wifiAdapter: WifiAdapter,
        wpsStartTime: Long,
    ) {
        // Cancelling first keeps at most one poll collecting events.
        wpsJob?.cancel()
        wpsJob =
            viewModelScope.launch {
                wifiRepository
                    .startPollingWpsState(getBoxId(), wifiAdapter)
                    .collect { result ->
                        when (result) {
                            is DomainResult.SuccessResult -> {
                                // Maps the polled status to an event. OFF, INACTIVE and ACTIVE
                                // send nothing; SUCCESS and every ERR status carry the same
                                // adapter type and start time.
                                result.data
                                    .also {
                                        when (result.data) {
                                            WifiAdapter.WpsStatus.WPS_STATUS_OFF,
                                            WifiAdapter.WpsStatus.WPS_STATUS_INACTIVE,
                                            WifiAdapter.WpsStatus.WPS_STATUS_ACTIVE,
                                            -> {
                                            } // not interested
                                            WifiAdapter.WpsStatus.WPS_STATUS_SUCCESS -> {
                                                _events.value =
                                                    ComfortEvent.WpsInfoEvent(
                                                        wifiAdapter.type,
                                                        ComfortEvent.WpsState.SUCCESSFUL,
                                                        wpsStartTime,
                                                    )
                                            }
                                            WifiAdapter.WpsStatus.WPS_STATUS_ERR_COMMON,
                                            WifiAdapter.WpsStatus.WPS_STATUS_ERR_TIMEOUT,
                                            WifiAdapter.WpsStatus.WPS_STATUS_ERR_RECONFIG,
                                            WifiAdapter.WpsStatus.WPS_STATUS_ERR_INTERNAL,
                                            WifiAdapter.WpsStatus.WPS_STATUS_ERR_ABORT,
                                            -> {
                                                _events.value =
                                                    ComfortEvent.WpsInfoEvent(
                                                        wifiAdapter.type,
                                                        ComfortEvent.WpsState.FAILURE,
                                                        wpsStartTime,
                                                    )
                                            }
                                        }
                                .run { /** be exhaustive **/ }
                                    }
                                // Any status except ACTIVE ends polling. Cancelling wpsJob here
                                // cancels this very coroutine, so no further results are
                                // collected.
                                if (result.data != WifiAdapter.WpsStatus.WPS_STATUS_ACTIVE) {
                                    wpsJob?.cancel()
                                    // Only SUCCESS and the ERR statuses reload the list. OFF and
                                    // INACTIVE just stop polling.
                                    if (result.data != WifiAdapter.WpsStatus.WPS_STATUS_OFF &&
                                        result.data != WifiAdapter.WpsStatus.WPS_STATUS_INACTIVE
                                    ) {
                                        refresh() // after wps did something, the button state should be reloaded
                                    }
                                }
                            }
                            is DomainResult.ErrorResult -> {
                                // A polling error stops polling silently, without a FAILURE event.
                                wpsJob?.cancel()
                            }
                            is DomainResult.LoadingResult -> Unit
                        }
                    }
            }
    }

    fun enableWifiAdapter(
        wifiAdapter: WifiAdapter,
        enable: Boolean,
    ) {
        // Runs on the IO dispatcher, which is why the event below uses postValue rather than
        // setting value directly.
        viewModelScope.launch(Dispatchers.IO) {
            val wifiGroup =
                adapterGroups
                    .firstOrNull {
                        // An adapter not found in any cached group makes the whole call do
                        // nothing.
                        it.adapters.contains(wifiAdapter)
                    }
            wifiGroup?.let {
                if (enable) {
                    executeWifiToggle(it, true)
                } else {
                    val messageResId = getToggleLabelResId(it, false)
                    // The check against zero treats -1 as "no dialog needed", so the toggle runs
                    // immediately. Otherwise only a dialog event is sent and nothing is toggled
                    // here.
                    if (messageResId > 0) {
                        _events.postValue(
                            ComfortEvent.ToggleAdaptersEvent(
                                state = false,
                                showDialog = true,
                                dialogErrorMessage = messageResId,
                                adapterGroup = it,
                            ),
                        )
                    } else {
                        executeWifiToggle(it, false)
                    }
                }
            }
        }
    }

    /**
     * Can also be called directly, for example with the group from a ToggleAdaptersEvent, skipping
     * the dialog check.
     */
    fun executeWifiToggle(
        wifiGroup: WifiAdapterViewGroup,
        enable: Boolean,
    ) {
        Logger.instance.debug(
            "WIFITOGGLE",
            "setting state to $enable for ${wifiGroup.adapters.joinToString(", ")}",
        )
        // Launched on the default dispatcher of viewModelScope, so _state can be set directly even
        // when the caller ran on IO.
        viewModelScope.launch {
            wifiRepository.setWifiGroupEnabled(getBoxId(), wifiGroup, enable).collect {
                when (it) {
                    is DomainResult.SuccessResult<List<WifiAdapterViewGroup>> -> {
                        // Takes the adapters of the first returned group. When wifiGroup belongs
                        // to adapterGroups, the re-emitted list below already shows the change.
                        wifiGroup.adapters = it.data.first().adapters
                        _state.value = SuccessListLoad(adapterGroups)
                        // Reloads from the box after the local update to pick up the confirmed
                        // state.
                        refresh()
                    }
                    is DomainResult.ErrorResult -> {
                        _state.value =
                            ErrorUpdate(
                                data = wifiGroup,
                                exception = it.exception,
                            )
                    }
                    is DomainResult.LoadingResult -> {}
                }
            }
        }
    }

    /**
     * Cancelling the previous job keeps repeated calls from stacking several pollers.
     */
    fun initialize(lifecycle: Lifecycle) {
        initJob?.cancel()
        initJob =
            viewModelScope.launch {
                // Polling runs while the lifecycle is at least STARTED. It is cancelled below that
                // state and restarts with a new flow on the next start.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    loadData(wifiFlow = wifiRepository.startPollingWifiAdapter(getBoxId()))
                }
            }
    }

    /**
     * A one-off load that can run alongside the lifecycle poll; whichever result arrives last sets
     * _state.
     */
    fun refresh() {
        viewModelScope.launch {
            loadData(wifiFlow = wifiRepository.getWifiAdapterGroups(getBoxId()))
        }
    }

    /**
     * Works only for an adapter found in the cached groups; otherwise no event is sent.
     */
    fun runWps(wifiAdapter: WifiAdapter) {
        val wifiGroup = adapterGroups.firstOrNull { it.adapters.contains(wifiAdapter) }
        wifiGroup?.let {
            // The same start time goes into every event of this run, so observers can relate them.
            val startTime = System.currentTimeMillis()
            _events.value =
                ComfortEvent.WpsInfoEvent(
                    wifiAdapter.type,
                    ComfortEvent.WpsState.ACTIVE,
                    startTime,
                )
            // Passes the box id as macA. On success it refreshes and polls WPS status; on error it
            // sends FAILURE and refreshes.
            viewModelScope.launch {
                wifiRepository
                    .observeWifiGroupEnabled(
                        macA = getBoxId(),
                        wifiAdapterGroup = it,
                    ).collect { result ->
                        when (result) {
                            is DomainResult.SuccessResult -> {
                                refresh()
                                startPollingWpsState(wifiAdapter, startTime)
                            }
                            is DomainResult.ErrorResult -> {
                                _events.value =
                                    ComfortEvent.WpsInfoEvent(
                                        wifiAdapter.type,
                                        ComfortEvent.WpsState.FAILURE,
                                        startTime,
                                    )
                                refresh()
                            }
                            is DomainResult.LoadingResult -> {}
                        }
                    }
            }
        }
    }

    /**
     * Both jobs run in viewModelScope, which the library also cancels when the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        wpsJob?.cancel()
        initJob?.cancel()
    }

    /**
     * Only changes the published state. The next load or toggle result replaces it.
     */
    fun selectWifiGroup(wifiGroup: WifiAdapterViewGroup) {
        _state.value = SuccessUpdate(data = wifiGroup)
    }
}
