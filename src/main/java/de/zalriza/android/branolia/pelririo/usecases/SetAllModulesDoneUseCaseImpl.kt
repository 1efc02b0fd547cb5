/*
 * Finishes setup by wrapping the repository's finish-setup flow so that its results reach callers
 * as mapped Unit results.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow

class SetAllModulesDoneUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : SetAllModulesDoneUseCase {

    /**
     * Each invocation calls finishSetup once and wraps the flow it returns.
     */
    override operator fun invoke(): Flow<DomainResult<Unit>> =
        MappedSetAllDoneFlow(pelriRioRepository.finishSetup())

}
