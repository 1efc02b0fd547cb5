/*
 * Declares a suspending use case with a timeout; callers that leave out startDelay get 0L.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

interface AwaitBoxRestartUseCase : ParameterizedComponent {
    suspend operator fun invoke(
        timeout: Long,
        startDelay: Long = 0L
    ): Boolean
}
