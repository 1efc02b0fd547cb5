/*
 * Declares a suspending use case that takes a timeout and a start delay and returns a Boolean.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

interface AwaitBoxRebootUseCase : ParameterizedComponent {
    suspend operator fun invoke(timeout: Long, startDelay: Long): Boolean
}
