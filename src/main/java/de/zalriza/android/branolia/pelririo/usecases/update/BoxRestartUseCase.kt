/*
 * Declares a box restart action that takes a restart-timeout callback and reports progress as a
 * flow of results.
 */
package de.zalriza.android.branolia.pelririo.usecases.update

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface BoxRestartUseCase : ParameterizedComponent {
    fun restartBox(onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>>

}
