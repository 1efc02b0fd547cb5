/*
 * Adapts one of two repository device streams into the use case's result flow, re-wrapping loading
 * and success results and filtering out errors. The useCache flag picks the source: true observes
 * devices with the given LoadSource, and false observes the device list.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeNetworkDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import homescreen.DeviceRepository
import homescreen.LoadSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAllHomeNetworkDevicesUseCaseImpl(
    private val repository: DeviceRepository
) : GetAllHomeNetworkDevicesUseCase {
    override fun invoke(
        considerRequestFinished: LoadSource,
        useCache: Boolean
    ): Flow<DomainResult<List<HomeNetworkDevice>>> {
        // The source is chosen when invoke runs but is collected only when the returned flow is
        // collected. For example, invoke(source, false) uses observeDeviceList(), so source has no
        // effect.
        return (if (useCache) repository.observeDevices(considerRequestFinished) else repository.observeDeviceList()).let { flowResult ->
            flow {
                flowResult.collect { result ->
                    when (result) {
                        is DomainResult.ErrorResult -> { }
                        is DomainResult.LoadingResult -> emit(DomainResult.LoadingResult(result.data))
                        is DomainResult.SuccessResult -> emit(DomainResult.SuccessResult(result.data))
                    }
                }
            }
        }
    }
}
