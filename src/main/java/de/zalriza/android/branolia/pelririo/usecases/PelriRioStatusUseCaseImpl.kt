/*
 * Answers the status check by returning the repository's setup-in-progress flag unchanged.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

internal class PelriRioStatusUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : PelriRioStatusUseCase {
    override fun isPelriRioDone(): Boolean {
        return pelriRioRepository.isSetupInProgress()
    }
}
