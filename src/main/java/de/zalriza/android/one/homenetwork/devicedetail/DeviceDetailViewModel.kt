/*
 * Loads one device for the detail screen and publishes the outcome through state. loadDevice reads
 * the current store entry, then collects the network device flow for that entry's label. On
 * success it picks the device whose ipv6Address equals the given string, emits SuccessState once
 * and stops collecting. ErrorResult emits FailureState, and LoadingResult emits nothing.
 */
package de.zalriza.android.one.homenetwork.devicedetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which the default
 * factory used by the fragment can call.
 */
class DeviceDetailViewModel(
    private val homeNetworkRepository: TelbeViaRepository = RepositoryProvider.getHomeNetworkRepository(),
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()
) : ViewModel() {

    /**
     * It has no initial value, so observers receive nothing until the first emission.
     */
    val state = MutableLiveData<DeviceDetailState>()

    fun loadDevice(deviceMacAddress: String) {
        // If getCurrent, pushSettings or label is null, the coroutine ends without setting any
        // state and the screen stays empty; each call launches a separate coroutine.
        viewModelScope.launch {
            // gather wan properties (generic properties of wan interface)
            val wanProperties = telbeViaRepository.getCurrent()?.pushSettings ?: return@launch

            // the devices of the current box (the repository takes the box's MAC)
            homeNetworkRepository.getNetworkDevices(
                telbeViaRepository.getCurrent()?.label ?: return@launch,
                true
            ).collect { domainResult ->
                when (domainResult) {
                    is DomainResult.LoadingResult -> {
                        // Nothing to do here
                    }
                    is DomainResult.ErrorResult -> {
                        // Collection keeps going after a failure, so a later success can still
                        // replace this state.
                        state.value = FailureState
                    }
                    is DomainResult.SuccessResult -> {
                        // If no device matches, nothing is emitted and collection waits for the
                        // next result.
                        domainResult.data.firstOrNull { it.ipv6Address == deviceMacAddress }?.let { device ->
                            state.value = SuccessState(device, wanProperties)
                            // Cancelling the job ends the collect, so later emissions cannot
                            // overwrite the shown device.
                            coroutineContext.job.cancel()
                        }
                    }
                }
            }
        }
    }
}
