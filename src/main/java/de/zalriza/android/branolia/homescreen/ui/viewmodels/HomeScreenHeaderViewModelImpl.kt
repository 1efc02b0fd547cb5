/*
 * Drives the home screen header from two use cases and a poller, exposing each value as a
 * read-only StateFlow backed by a private MutableStateFlow. updateHeaderSection collects one
 * device load and, separately, the internet state. startHomeDevicePolling repeats a device fetch
 * every ten seconds. All device paths write through applyDevice. refresh raises loading before a
 * load so that the load's success or error result can lower it, and stopPolling ends both the
 * poller and the status observation.
 */
package de.zalriza.android.branolia.homescreen.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.FlowProvider
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.core.domain.PollingHandler
import de.zalriza.android.branolia.homescreen.domain.usecases.GetHomeScreenHeaderDevicePollableUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetHomeScreenHeaderDeviceUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.HomeNetworkSectionUseCase
import homescreen.ActiveState
import homescreen.InternetState
import homescreen.UseCaseFactoryImpl
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.home.model.HomeScreenHeaderDevice
import app.home.model.ProcessState

class HomeScreenHeaderViewModelImpl(
    private val useCaseProvider: ParameterizedComponentProvider,
) : ViewModel(), HomeScreenHeaderViewModel {

    private val homeDeviceUseCase = useCaseProvider.provide(GetHomeScreenHeaderDeviceUseCase::class)
    private val connectionUseCase = useCaseProvider.provide(HomeNetworkSectionUseCase::class)

    private val _deviceName = MutableStateFlow("")
    override val deviceName: StateFlow<String> = _deviceName.asStateFlow()
    private val _address = MutableStateFlow("")
    override val address: StateFlow<String> = _address.asStateFlow()
    /**
     * Until the first result arrives, the header reports a connected link and an active status
     * rather than an empty state.
     */
    private val _connectionState = MutableStateFlow(InternetState.INTERNET_CONNECTED)
    override val connectionState: StateFlow<InternetState> = _connectionState.asStateFlow()
    private val _status = MutableStateFlow(ActiveState.ACTIVE)
    override val status: StateFlow<ActiveState> = _status.asStateFlow()
    private val _firmware = MutableStateFlow("")
    override val firmware: StateFlow<String> = _firmware.asStateFlow()
    private val _loading = MutableStateFlow(false)
    override val loading: StateFlow<Boolean> = _loading.asStateFlow()
    private val _refreshState = MutableStateFlow(ProcessState.IDLE)
    override val refreshState: StateFlow<ProcessState> = _refreshState.asStateFlow()
    /**
     * Holds only the internet-state collection, so repeated updateHeaderSection calls cancel the
     * previous observer instead of stacking collectors; the device-load coroutine is not stored
     * here.
     */
    var updateJob: Job? = null
    /**
     * The interval is 10.seconds, which is 10000 ms; the poller runs in its own IO scope,
     * independent of viewModelScope, so stopPolling is the call that ends it.
     */
    private val devicePoller =
        PollingHandler<HomeScreenHeaderDevice>(
            intervalMillis = 10.seconds.inWholeMilliseconds,
            coroutineScope = CoroutineScope(Dispatchers.IO),
        )

    /**
     * The mapping is deviceModelName to deviceName, deviceFriendlyName to address,
     * deviceServiceProviderName to firmware and deviceLinkStatus to connectionState.
     */
    private fun applyDevice(device: HomeScreenHeaderDevice) {
        _deviceName.value = device.deviceModelName
        _address.value = device.deviceFriendlyName
        _firmware.value = device.deviceServiceProviderName
        _connectionState.value = device.deviceLinkStatus
    }

    override fun updateHeaderSection() {
        viewModelScope.launch {
            homeDeviceUseCase.invoke().collect {
                when (it) {
                    is DomainResult.LoadingResult<HomeScreenHeaderDevice> -> {
                        _refreshState.value = ProcessState.RUNNING
                        // A loading result's data is nullable; when present it is shown at once
                        // while refreshState stays RUNNING, and loading is left unchanged.
                        it.data?.let { d -> applyDevice(d) }
                    }

                    is DomainResult.SuccessResult<HomeScreenHeaderDevice> -> {
                        _loading.value = false
                        _refreshState.value = ProcessState.FINISHED
                        applyDevice(it.data)
                    }

                    is DomainResult.ErrorResult<HomeScreenHeaderDevice> -> {
                        // On error the previously shown values stay in place; only the two flags
                        // are reset.
                        _loading.value = false
                        _refreshState.value = ProcessState.FINISHED
                    }
                }
            }
        }
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            connectionUseCase.observeInternetState().collect {
                _status.value = it
            }
        }
    }

    /**
     * The device-load coroutine started by updateHeaderSection is not cancelled here; it lives in
     * viewModelScope until it completes or the view model is cleared.
     */
    override fun stopPolling() {
        devicePoller.stopPolling()
        updateJob?.cancel()
    }

    override fun startHomeDevicePolling() {
        viewModelScope.launch {
            // The provided use case is cast to a FlowProvider of device results so the poller can
            // invoke it each interval; a provider of another type fails this cast.
            devicePoller.startPollingUseCase(
                useCaseProvider.provide(GetHomeScreenHeaderDevicePollableUseCase::class) as FlowProvider<DomainResult<HomeScreenHeaderDevice>>
            ).collect {
                // Only successful polls update the header; loading and error results are dropped
                // and refreshState is never touched, so background polling does not show refresh
                // progress.
                when (it) {
                    is DomainResult.SuccessResult<HomeScreenHeaderDevice> -> {
                        applyDevice(it.data)
                    }

                    else -> {}
                }
            }
        }
    }

    override fun refresh() {
        // Set before the load so that the SuccessResult or ErrorResult branch clears it; if the
        // flow emits only LoadingResult, loading stays true.
        _loading.value = true
        updateHeaderSection()
    }

    /**
     * Always builds a HomeScreenHeaderViewModelImpl whatever modelClass is requested, wrapping
     * repositoryProvider in UseCaseFactoryImpl as the use-case provider; the cast to T is
     * unchecked.
     */
    class Factory(private val repositoryProvider: ComponentProvider) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeScreenHeaderViewModelImpl(
                useCaseProvider = UseCaseFactoryImpl(repositoryProvider),
            ) as T
        }
    }
}
