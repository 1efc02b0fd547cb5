/*
 * Contract for saving wizard location data; the returned flow reports success as a DomainResult or
 * an error, and onRestartTimeout is handed on.
 */
package de.zalriza.android.branolia.pelririo.usecases.location

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow
import app.wizard2.WizardStore

interface SaveLocationUseCase : ParameterizedComponent {
    fun invoke(locationConfig: WizardStore, onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>>
}
