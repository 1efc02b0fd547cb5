/*
 * Empty LocationUseCase implementation that only keeps a repository reference.
 */
package de.zalriza.android.branolia.pelririo.usecases.location

import de.zalriza.android.one.repository.pelririo.PelriRioRepository

class LocationUseCaseImpl(private val repository: PelriRioRepository) : LocationUseCase {
}
