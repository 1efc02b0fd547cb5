package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

/**
 * Use case for checking if the box is capable to start a mesh setup
 */
class MeshCapabilityUseCaseImpl(
        private val repository: PelriRioRepository
) : MeshCapabilityUseCase {
    /**
     * Capability here means only that the repository reports an internet connection.
     */
    override fun isMeshCapable(): Boolean = repository.isInternetConnected()
}
