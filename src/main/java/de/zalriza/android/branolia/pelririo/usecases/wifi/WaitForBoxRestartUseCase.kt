package de.zalriza.android.branolia.pelririo.usecases.wifi

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * Interface defining the use case to wait for box-restart.
 *
 * This is used to wait for the box to restart after, e.g. applying a configuration change.
 */
interface WaitForBoxRestartUseCase : ParameterizedComponent {
    /**
     * Waits for the restart of a box for a specified duration and handles timeouts.
     *
     * @param onRestartTimeout The callback to be invoked when the box does not restart within the timeout.
     * @param startDelay The initial delay before waiting for the restart.
     * @return A [Flow] that emits [DomainResult] values indicating the status of the box restart wait.
     */
    suspend fun awaitRestart(
        onRestartTimeout: () -> Unit,
        startDelay: Long
    ): Flow<DomainResult<Unit>>
}
