package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.one.commondata.models.BoxInfo

/**
 * Use case for searching a new repeater besides the existing mesh nodes
 */
interface MeshNodeSearchUseCase : ParameterizedComponent {
    /**
     * A null result means no new repeater besides existingMeshNodes was found; startDelay defaults
     * to 0.
     */
    suspend fun searchForNewRepeater(
            existingMeshNodes: List<BoxInfo>, timeout: Long, startDelay: Long = 0
    ): BoxInfo?
}
