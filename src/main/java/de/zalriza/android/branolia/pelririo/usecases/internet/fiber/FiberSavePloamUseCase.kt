/*
 * Declares a component that saves a ploam password for an internet connection and reports progress
 * as a flow of results without payload.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.fiber

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * Use case to save the ploam for fiber.
 *
 */
interface FiberSavePloamUseCase : ParameterizedComponent {

    /**
     * onRestartTimeout is handed in by the caller for a box restart that times out.
     */
    fun savePloam(
        ploamPassword: String,
        internetConnectionUid: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
