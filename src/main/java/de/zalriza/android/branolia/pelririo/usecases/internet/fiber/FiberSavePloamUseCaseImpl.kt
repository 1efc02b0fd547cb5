/*
 * Saves a ploam password by collecting the repository's putPloamPassword flow and re-emitting each
 * result with any payload dropped, so collectors see only loading, error or success.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.fiber

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FiberSavePloamUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository,
) : FiberSavePloamUseCase {

    /**
     * The returned flow is cold: nothing is written until it is collected, and each new collection
     * calls the repository again.
     */
    override fun savePloam(
        ploamPassword: String,
        internetConnectionUid: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = flow {
        pelriRioRepository.putPloamPassword(ploamPassword, internetConnectionUid, onRestartTimeout)
            .collect { result ->
                // Re-emit the repository result as a result without payload
                when (result) {
                    is DomainResult.ErrorResult -> emit(DomainResult.ErrorResult(result.exception))
                    is DomainResult.LoadingResult -> emit(DomainResult.LoadingResult())
                    is DomainResult.SuccessResult -> emit(DomainResult.SuccessResult(Unit))
                }
            }
    }
}
