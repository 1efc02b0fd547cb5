package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

/**
 * Use case for checking if the box is capable to start a mesh setup
 */
interface MeshCapabilityUseCase : ParameterizedComponent {
    /**
     * Answered synchronously, so callers get no loading or error state.
     */
    fun isMeshCapable(): Boolean
}
