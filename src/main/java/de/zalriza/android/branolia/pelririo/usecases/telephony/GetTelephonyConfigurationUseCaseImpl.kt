/*
 * Narrows the repository's update-state stream to its network part, keeping the loading, success
 * or error wrapper of each emission.
 */
package de.zalriza.android.branolia.pelririo.usecases.telephony

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.ItemListState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetTelephonyConfigurationUseCaseImpl(
    private val repository: PelriRioRepository,
) : GetTelephonyConfigurationUseCase {

    override fun observeConfiguration(): Flow<DomainResult<ItemListState?>> =
        repository.observeUpdateState()
            .map {
                // Each variant is rebuilt because the payload type changes: a loading value
                // without data yields a null network, and an error keeps only its exception.
                when (it) {
                    is DomainResult.SuccessResult -> DomainResult.SuccessResult(it.data.network)
                    is DomainResult.LoadingResult -> DomainResult.LoadingResult(it.data?.network)
                    is DomainResult.ErrorResult -> DomainResult.ErrorResult(it.exception)
                }
            }
}
