/*
 * Declares a suspending check for whether setup has been completed.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

interface QuadeTixCompletedUseCase : ParameterizedComponent {
    suspend fun isSetupCompleted(): Boolean
}
