/*
 * Returns the host of the repository's box info URI, or null when the info, its URI or its host is
 * missing.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

internal class BoxHostUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : BoxHostUseCase {
    override fun getBoxHost(): String? {
        return pelriRioRepository.getBoxInfo()?.uri?.host
    }
}
