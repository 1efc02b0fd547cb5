/*
 * Re-exposes the repository's setup progress stream as domain results typed to a device overview,
 * rewrapping each result case by case and keeping its data or exception.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.DeviceOverview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetPelriRioDataUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : BoxInfoUseCase {
    override fun observeBoxInfo(): Flow<DomainResult<DeviceOverview>> {
        return pelriRioRepository.observeSetupProgress().map { domainResult ->
            when (domainResult) {
                is DomainResult.SuccessResult -> {
                    DomainResult.SuccessResult(domainResult.data)
                }
                is DomainResult.LoadingResult -> {
                    // A loading result keeps its payload only when one is present; otherwise an
                    // empty loading result is emitted.
                    domainResult.data?.let {
                        DomainResult.LoadingResult<DeviceOverview>(it)
                    } ?: DomainResult.LoadingResult<DeviceOverview>()
                }
                is DomainResult.ErrorResult -> DomainResult.ErrorResult(domainResult.exception)
            }
        }
    }
}
