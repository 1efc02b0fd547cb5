package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * UseCase to finish the initial box setup.
 *
 * Domain Flow:
 *  1. Loading
 *  2. Success(Unit)
 *  3. Error( ... )
 *
 */
interface SetAllModulesDoneUseCase : ParameterizedComponent {
    /**
     * Results follow the repository's finishSetup flow, one per upstream emission, in order.
     */
    operator fun invoke(): Flow<DomainResult<Unit>>
}
