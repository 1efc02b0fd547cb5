/*
 * Supplies product names by returning the repository's available-providers flow directly, with no
 * mapping or filtering.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow

internal class ProductNamesUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : ProductNamesUseCase {
    override fun observeProductNames(): Flow<DomainResult<List<String>>> {
        // Loading, error and timing behaviour therefore all come from the repository.
        return pelriRioRepository.observeAvailableProviders()
    }
}
