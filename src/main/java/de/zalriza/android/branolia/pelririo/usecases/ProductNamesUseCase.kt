/*
 * Declares one operation that streams domain results carrying a list of product name strings.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

internal interface ProductNamesUseCase: ParameterizedComponent {
    fun observeProductNames(): Flow<DomainResult<List<String>>>
}
