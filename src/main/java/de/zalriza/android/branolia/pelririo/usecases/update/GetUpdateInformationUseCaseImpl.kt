/*
 * Starts the update step by sending an enabled TO_DO update configuration to the repository. Once
 * that call succeeds, it polls the box status until the update is no longer running.
 * observeUpdateInformation passes loading and error emissions through, while a success suspends
 * inside pollUpdateInformation until polling ends. The loop runs on the instance field isPolling,
 * so every call on the same object shares one flag.
 */
package de.zalriza.android.branolia.pelririo.usecases.update

import app.update.UpdateEntry
import app.update.UpdateStatus
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.EnabledState
import device.info.StepStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetUpdateInformationUseCaseImpl(
    private val repository: PelriRioRepository,
) : GetUpdateInformationUseCase {

    private companion object {
        private const val LOG_TAG = "UpdateInformationUseCase"
        /**
         * Wait between status polls. With two RUNNING polls before a final one, the caller waits
         * about 6000 ms plus the repository calls.
         */
        private const val POLL_DELAY_MILLIS = 3000L
    }

    /**
     * Loop flag that pollUpdateInformation sets to true on entry and clears once a final status or
     * an error arrives.
     */
    var isPolling = false


    override fun observeUpdateInformation(
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<UpdateEntry>> =
        repository.putSetupConfiguration(
            onRestartTimeout = onRestartTimeout,
            update = ToDoUpdateConfiguration()
        ).map {
            when (it) {
                is DomainResult.SuccessResult -> pollUpdateInformation()!!
                is DomainResult.LoadingResult -> DomainResult.LoadingResult()
                is DomainResult.ErrorResult -> DomainResult.ErrorResult(it.exception)
            }
        }

    suspend fun pollUpdateInformation(): DomainResult<UpdateEntry>? {
        var result: DomainResult<UpdateEntry>? = null

        isPolling = true

        Logger.log(LOG_TAG, "pollUpdateInformation: start polling")
        while (isPolling) {
            Logger.log(LOG_TAG, "pollUpdateInformation: poll updateInfo")
            // Each pass collects the status flow to its end, so a later final emission in the same
            // pass overwrites result.
            repository.observeBoxStatus().collect {
                when (it) {
                    is DomainResult.SuccessResult -> {
                        // Any status other than RUNNING ends polling and becomes the result.
                        // RUNNING leaves the flag set for another pass.
                        if (it.data.status != UpdateStatus.RUNNING) {
                            Logger.log(LOG_TAG, "pollUpdateInformation: quit polling as expected")
                            isPolling = false
                            result = it
                        }
                    }
                    is DomainResult.LoadingResult -> { /* still on hold*/
                    }
                    is DomainResult.ErrorResult -> {
                        isPolling = false
                        result = it
                        Logger.log(LOG_TAG, "pollUpdateInformation: quit polling exceptional")
                    }
                }
            }
            // The delay is skipped on the pass that ended polling, so a final status is returned
            // without waiting.
            if (isPolling) {
                // Delay between polls while polling continues.
                delay(POLL_DELAY_MILLIS)
            }
        }

        Logger.log(LOG_TAG, "pollUpdateInformation: end polling")
        return result
    }

    /**
     * Fixed state that marks the update step as enabled and still to do, and is sent as the update
     * argument.
     */
    private class ToDoUpdateConfiguration : EnabledState {
        override val status: StepStatus = StepStatus.TO_DO
        override val isEnabled: Boolean = true
    }

}
