/*
 * Builds a flow of device-list results that loads devices only while the repository reports a
 * connection state other than INACTIVE. For each such state it collects the repository's device
 * stream, which counts a load as finished after loading from the network. Loading and success
 * results are re-wrapped and passed on, and errors are dropped.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeNetworkDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import homescreen.ActiveState
import homescreen.DeviceRepository
import homescreen.LoadSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAllHomeNetworkDevicesPollableUseCaseImpl(
    private val repository: DeviceRepository
) : GetAllHomeNetworkDevicesPollableUseCase {
    /**
     * The getter builds a new cold flow on each access, so each collector starts its own
     * repository subscriptions.
     */
    override val flow: Flow<DomainResult<List<HomeNetworkDevice>>>
        get() =
        flow {
            // The inner collect suspends this block, so the next connection state is handled only
            // after the device stream for the current one completes.
            repository.observeConnectionState().collect { state ->
                if (state == ActiveState.INACTIVE) return@collect

                repository.observeDevices(LoadSource.AFTER_LOADING_FROM_NETWORK).collect { result ->
                    when (result) {
                        is DomainResult.ErrorResult -> { }
                        is DomainResult.LoadingResult -> emit(DomainResult.LoadingResult(result.data))
                        is DomainResult.SuccessResult -> emit(DomainResult.SuccessResult(result.data))
                    }
                }
            }
        }
}
