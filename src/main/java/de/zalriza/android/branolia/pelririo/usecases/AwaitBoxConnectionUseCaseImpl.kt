/*
 * Waits for the box to become available by passing both arguments unchanged to the repository's
 * waitForFritzProductAvailable and returning its Boolean as is.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

class AwaitBoxConnectionUseCaseImpl(pelriRioRepository: PelriRioRepository) :
    AwaitBoxConnectionUseCase {

    private val repository = pelriRioRepository

    override suspend operator fun invoke(timeout: Long, startDelay: Long): Boolean {
        return repository.waitForFritzProductAvailable(timeout, startDelay)
    }

}
