/*
 * Exposes the repository's stream of internet connections unchanged; the getter calls
 * observeInternetConnections on every read of flow instead of keeping one.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

class GetInternetConnectionUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : GetInternetConnectionUseCase {
    override val flow get() = pelriRioRepository.observeInternetConnections()

    companion object {
        private val TAG = GetInternetConnectionUseCase::class.java.simpleName
    }

}
