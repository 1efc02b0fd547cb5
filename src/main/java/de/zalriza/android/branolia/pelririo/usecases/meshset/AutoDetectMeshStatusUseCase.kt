package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * Checks the status of mesh setup of a router.
 */
interface AutoDetectMeshStatusUseCase : ParameterizedComponent {
    /**
     * A success carries no data, so callers act on the result type alone.
     */
    suspend fun observeMeshStatus(): Flow<DomainResult<Unit>>
}
