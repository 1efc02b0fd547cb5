package de.zalriza.android.branolia.pelririo.usecases.wifi

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * Interface use-cases to send the complete state to mark the Wifi configuration as complete.
 */
interface MarkWifiConfigurationAsCompleteUseCase : ParameterizedComponent {
    /**
     * Sends the completion state to the initial box setup repository.
     * This method is used to mark the Wifi configuration as complete.
     */
    suspend fun markAsComplete(onRestartTimeout: (() -> Unit)?): Flow<DomainResult<Unit>>
}
