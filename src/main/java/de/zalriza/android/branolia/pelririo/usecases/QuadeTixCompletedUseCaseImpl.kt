/*
 * Reports setup as completed exactly when the repository's connectivity check returns true.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

class QuadeTixCompletedUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : QuadeTixCompletedUseCase {

    override suspend fun isSetupCompleted(): Boolean =
        pelriRioRepository.checkConnectivity()

}
