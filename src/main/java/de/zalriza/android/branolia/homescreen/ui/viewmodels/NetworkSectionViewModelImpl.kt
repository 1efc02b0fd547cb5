/*
 * Backs the home screen's network section. Device lists come from use cases supplied by a
 * ParameterizedComponentProvider; the pipeline tags the device whose address matches the header
 * label, sorts the list and publishes it through deviceList, while refreshState reports load
 * progress. One-off updates and periodic polling both feed the same applyDataAndSort pipeline,
 * which combines each device result with the latest label from the header-text use case. Device
 * actions go to the status-change use case and are also emitted on an internal shared flow, while
 * clicks go out through deviceFlow. Each startPolling call replaces the previous PollingHandler,
 * whose scope is tied to viewModelScope's job.
 */
package de.zalriza.android.branolia.homescreen.ui.viewmodels

import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.home.model.DeviceAction
import app.home.model.HomeNetworkDevice
import app.home.model.ProcessState
import app.home.model.StatusTag
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.core.domain.PollingHandler
import homescreen.LoadSource
import homescreen.UseCaseFactoryImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.DeviceSortUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.DeviceStatusChangeUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetAllHomeNetworkDevicesPollableUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetAllHomeNetworkDevicesUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetHomeScreenHeaderTextUseCase
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class NetworkSectionViewModelImpl(
    private val useCaseProvider: ParameterizedComponentProvider,
    wifiManager: WifiManager,
    connectivityManager: ConnectivityManager
) : ViewModel(), NetworkSectionViewModel {
    /**
     * Use cases are resolved once at construction; only the header-text use case receives the
     * Wi-Fi and connectivity managers as extra arguments.
     */
    private val networkDevicesUseCase = useCaseProvider.provide(GetAllHomeNetworkDevicesUseCase::class)
    private val deviceSortUseCase = useCaseProvider.provide(DeviceSortUseCase::class)
    private val wifiConnectivityUseCase = useCaseProvider.provide(GetHomeScreenHeaderTextUseCase::class, wifiManager, connectivityManager)
    private val deviceActionUseCase = useCaseProvider.provide(DeviceStatusChangeUseCase::class)
    /**
     * Null until startPolling runs; both refreshNetworkSection and startPolling stop the current
     * poller before doing anything else.
     */
    private var poller: PollingHandler<List<HomeNetworkDevice>>? = null

    /**
     * Null means nothing has been published yet, which is distinct from an empty list. Later
     * values come only from non-empty sort results, so once set the list never returns to null or
     * empty through this class.
     */
    private val _devices = MutableStateFlow<List<HomeNetworkDevice>?>(null)
    override val deviceList: StateFlow<List<HomeNetworkDevice>?> = _devices.asStateFlow()

    private val _refreshState = MutableStateFlow(ProcessState.IDLE)
    override val refreshState: StateFlow<ProcessState> = _refreshState.asStateFlow()

    /**
     * With default settings there is no replay or buffer, so a device emitted while nothing
     * collects is dropped.
     */
    private val _deviceFlow = MutableSharedFlow<HomeNetworkDevice>()
    override val deviceFlow: SharedFlow<HomeNetworkDevice> = _deviceFlow.asSharedFlow()

    /**
     * Receives the action from each rename, lock and priority handler.
     */
    private val deviceStatus = MutableSharedFlow<DeviceAction>()
    private val devicesFlow = deviceStatus.asSharedFlow()

    private suspend fun applyDataAndSort(
        flow: Flow<DomainResult<List<HomeNetworkDevice>>>,
        showLoadingAnimation: Boolean
    ) {
        // combine waits until both flows have emitted, then reruns the lambda whenever either
        // changes, so a new label re-tags the last device result.
        flow.combine(wifiConnectivityUseCase.observeLabel()) { devices, label ->
                when (devices) {
                    is DomainResult.ErrorResult -> {
                        // An error yields an empty list, and empty lists are never published
                        // below, so the list on screen stays as it was.
                        _refreshState.value = ProcessState.FINISHED
                        emptyList()
                    }

                    is DomainResult.LoadingResult -> {
                        // Polling passes false, so background refreshes never switch refreshState
                        // to RUNNING, although their success or error still sets FINISHED.
                        if (showLoadingAnimation) {
                            _refreshState.value = ProcessState.RUNNING
                        }
                        // A loading result may already carry data; without any, an empty list
                        // passes through and is ignored downstream.
                        devices.data?.markMyDevice(label) ?: emptyList()
                    }

                    is DomainResult.SuccessResult -> {
                        _refreshState.value = ProcessState.FINISHED
                        devices.data.markMyDevice(label)
                    }
                }
            }
            .collect { processedDevices ->
                deviceSortUseCase.sortDevices(processedDevices)
                    .collect { sortedDevices ->
                        when (sortedDevices) {
                            is DomainResult.ErrorResult -> {
                                // sorting errors leave the current device list unchanged
                            }
                            is DomainResult.LoadingResult -> {
                                // Same empty guard as the success branch, so partial results never
                                // blank the list.
                                if (!sortedDevices.data.isNullOrEmpty()) {
                                    _devices.value = sortedDevices.data
                                }
                            }
                            is DomainResult.SuccessResult -> {
                                if (sortedDevices.data.isNotEmpty()) {
                                    _devices.value = sortedDevices.data
                                }
                            }
                        }
                    }
            }
    }

    // Copies the devices and tags the one whose IP address equals the label as MY_DEVICE
    private fun List<HomeNetworkDevice>.markMyDevice(label: String?): List<HomeNetworkDevice> = this
        .map { it.duplicate() }
        .also { devices ->
            label?.let {
                // Every device whose ipAddress equals the label gets the tag, so several matches
                // are all tagged, and a null label leaves all devices untagged.
                devices.forEach {
                    if (it.ipAddress == label) {
                        it.addStatusTag(StatusTag.MY_DEVICE)
                    }
                }
            }
        }

    /**
     * The rename goes to the use case synchronously; the emit is launched so the caller never
     * suspends.
     */
    override fun onDeviceChanged(device: HomeNetworkDevice) {
        deviceActionUseCase.onStatusChanged(device, DeviceAction.RENAME)
        viewModelScope.launch {
            deviceStatus.emit(DeviceAction.RENAME)
        }
    }

    /**
     * Only halts the current poller; it neither clears it nor starts a new fetch.
     */
    override fun refreshNetworkSection() {
        poller?.stopPolling()
    }

    override fun updateNetworkSection(
        considerRequestFinished: LoadSource,
        showLoadingAnimation: Boolean,
        showCachedData: Boolean,
        onUpdateFinished: () -> Unit) {
        // onUpdateFinished runs only after applyDataAndSort returns, which requires both the
        // device flow and the label flow to complete.
        viewModelScope.launch {
            applyDataAndSort(
                networkDevicesUseCase(considerRequestFinished, showCachedData),
                showLoadingAnimation
            )
            onUpdateFinished.invoke()
        }
    }

    override fun onDeviceSelected(device: HomeNetworkDevice) {
        // Selection acts only on devices locked by parental controls and does nothing for any
        // other device.
        if(device.hasStatusTag(StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS)) {
            deviceActionUseCase.onStatusChanged(device, DeviceAction.ADD_ONLINE_TIME)
        }
    }

    override fun onDeviceRemoved(device: HomeNetworkDevice) {
        val action: DeviceAction
        // Toggle: a locked device gets DISABLE_LOCK, any other gets ENABLE_LOCK, and the same
        // action goes to the use case and to deviceStatus.
        if(device.hasStatusTag(StatusTag.INTERNET_LOCKED)) {
            action = DeviceAction.DISABLE_LOCK
        }else {
            action = DeviceAction.ENABLE_LOCK
        }

        deviceActionUseCase.onStatusChanged(device, action)
        viewModelScope.launch {
            deviceStatus.emit(action)
        }
    }

    override fun onDeviceClicked(device: HomeNetworkDevice) {
        viewModelScope.launch {
            _deviceFlow.emit(device)
        }
    }

    override fun startPolling(delay: Duration) {
        // Start polling and collect data
        viewModelScope.launch {
            poller?.stopPolling()
            // Job(parent) makes the poller's coroutines children of the ViewModel's job. delay
            // sets delayMillis and later polls use a fixed 10-second interval;
            // startPolling(2.seconds) gives delayMillis 2000 and intervalMillis 10000.
            poller = PollingHandler<List<HomeNetworkDevice>>(
                coroutineScope = CoroutineScope(Dispatchers.Default + Job(viewModelScope.coroutineContext[Job])),
                delayMillis = delay.inWholeMilliseconds,
                intervalMillis = 10.seconds.inWholeMilliseconds,
            )
            poller?.let {
                val flow = it.startPollingUseCase(
                    useCaseProvider.provide(GetAllHomeNetworkDevicesPollableUseCase::class)
                )
                // When startPollingUseCase returns null nothing is collected and this coroutine
                // ends.
                if (flow != null)
                    applyDataAndSort(flow, false)
            }
        }
    }

    override fun onDeviceLongClicked(device: HomeNetworkDevice) {
        // Long click toggles priority: REAL_TIME_PRIORITIZED devices get DISABLE_PRIO, all others
        // ENABLE_PRIO.
        val action = if (device.hasStatusTag(StatusTag.REAL_TIME_PRIORITIZED)) {
            DeviceAction.DISABLE_PRIO
        } else {
            DeviceAction.ENABLE_PRIO
        }

        deviceActionUseCase.onStatusChanged(device, action)

        viewModelScope.launch {
            deviceStatus.emit(action)
        }
    }

    /**
     * Builds the ViewModel around a UseCaseFactoryImpl that wraps the given ComponentProvider.
     */
    class NetworkSectionViewModelFactory(
        private val repositoryProvider: ComponentProvider,
        private val wifiManager: WifiManager,
        private val connectivityManager: ConnectivityManager,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not consulted, so the cast holds only when NetworkSectionViewModelImpl
            // or one of its supertypes is requested.
            @Suppress("UNCHECKED_CAST")
            return NetworkSectionViewModelImpl(
                UseCaseFactoryImpl(repositoryProvider), wifiManager, connectivityManager
            ) as T
        }
    }
}
