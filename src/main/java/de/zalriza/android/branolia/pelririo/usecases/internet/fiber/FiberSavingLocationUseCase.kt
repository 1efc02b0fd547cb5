/*
 * Declares a component that saves a location from newCountry and reports progress as a flow of
 * results without payload.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.fiber

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface FiberSavingLocationUseCase : ParameterizedComponent {
    fun saveLocation(newCountry: String, onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>>
}
