/*
 * Waits for the box to become unavailable by passing both arguments unchanged to the repository's
 * waitForFritzProductUnavailable and returning its Boolean.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

class AwaitBoxRebootUseCaseImpl(pelriRioRepository: PelriRioRepository) :
    AwaitBoxRebootUseCase {

    private val repository = pelriRioRepository

    override suspend operator fun invoke(timeout: Long, startDelay: Long): Boolean {
        return repository.waitForFritzProductUnavailable(timeout, startDelay)
    }
}
