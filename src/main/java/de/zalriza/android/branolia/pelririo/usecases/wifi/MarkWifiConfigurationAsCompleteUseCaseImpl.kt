/*
 * Marks the Wifi setup step as done by sending the repository a credential state whose status is
 * DONE and whose username and password are null, then logs each error result while still passing
 * every result to the collector. markAsComplete builds the repository flow through createFlow and
 * adds the logging step on top.
 */
package de.zalriza.android.branolia.pelririo.usecases.wifi

import device.info.CredentialState
import device.info.StepStatus
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/**
 * Implementation of [MarkWifiConfigurationAsCompleteUseCase] that sends the completion of the Wifi configuration step via [PelriRioRepository.observeCompletion].
 */
class MarkWifiConfigurationAsCompleteUseCaseImpl(private val pelriRioRepository: PelriRioRepository) :
    MarkWifiConfigurationAsCompleteUseCase {
    override suspend fun markAsComplete(onRestartTimeout: (() -> Unit)?): Flow<DomainResult<Unit>> {
        // onEach only observes, so error results are logged here and still reach the caller.
        return createFlow(onRestartTimeout).onEach { domainResult ->
            if (domainResult is DomainResult.ErrorResult) {
                Logger.error(TAG, domainResult.exception.message, domainResult.exception)
            }
        }
    }

    /**
     * A null onRestartTimeout becomes a no-op lambda, so the repository always receives a
     * callback.
     */
    private fun createFlow(
        onRestartTimeout: (() -> Unit)?
    ) = pelriRioRepository.putSetupConfiguration(
        onRestartTimeout = onRestartTimeout ?: {},
        wifi = CompletedWifiConfiguration(),
    )

    /** Internal implementation of the [CredentialState] interface representing a completed Wifi configuration. */
    private class CompletedWifiConfiguration : CredentialState {
        private val state: StepStatus = StepStatus.DONE
        // ssid and passwordValue are never assigned, so username and password always read as null.
        private var ssid: String? = null
        private var passwordValue: String? = null
        override val status: StepStatus get() {
            return state
        }

        override val password: String? get() {
            return passwordValue
        }

        override val username: String? get() {
            return ssid
        }
    }

    private companion object {
        private const val TAG = "MarkWifiConfigurationAsCompleteUseCase"
    }
}
