/*
 * Polls a list of tariff details on a fixed interval and forwards only the entry whose tariffUid
 * matches the requested connection. Each start replaces the stored PollingHandler, and a coroutine
 * launched in the caller's scope collects that handler's results. Error and loading results are
 * re-wrapped unchanged for the callback. Stopping clears the handler so a later start begins
 * fresh.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.ProductDetails
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.PollingHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InternetConnectionPollingUseCaseImpl(private val useCase: GetInternetConnectionUseCase) :
    InternetConnectionPollingUseCase {

    /**
     * Holds the handler for the current polling session; it is null before the first start and
     * after a stop, and only this class can assign it.
     */
    var poller: PollingHandler<List<ProductDetails>>? = null
        private set

    override fun startInternetConnectionPolling(
        internetConnectionUid: String,
        coroutineScope: CoroutineScope,
        refreshInterval: Long,
        logPollingStatus: (ProductDetails) -> Unit,
        onPolledResult: (DomainResult<ProductDetails>) -> Unit,
    ) {
        Logger.debug(
            "InternetConnectionPollingUseCase",
            "start InternetConnectionConfigurationPolling for internetConnectionUid $internetConnectionUid"
        )

        // Calls stopPolling on any handler from an earlier start before the field is overwritten,
        // so a repeated start does not drop its only reference to a handler that was never
        // stopped.
        poller?.stopPolling()
        poller = PollingHandler(
            intervalMillis = refreshInterval,
            coroutineScope = coroutineScope
        )

        coroutineScope.launch {
            // The field is read when the coroutine runs, not when it is launched, so if a stop
            // clears it first, nothing is collected and no callback fires.
            poller?.startPollingUseCase(useCase)?.collect { result ->
                when (result) {
                    is DomainResult.ErrorResult -> {
                        onPolledResult(DomainResult.ErrorResult(result.exception))
                    }

                    is DomainResult.LoadingResult -> {
                        onPolledResult(DomainResult.LoadingResult())
                    }

                    is DomainResult.SuccessResult -> {
                        // Takes the first entry whose tariffUid matches and ignores later
                        // duplicates; an empty list or no match goes to the ErrorResult branch
                        // below, and logPollingStatus is called only for a match, before
                        // onPolledResult.
                        result.data.find { internetConnectionDetails -> internetConnectionDetails.tariffUid == internetConnectionUid }
                            ?.let {
                                logPollingStatus(it)
                                onPolledResult(DomainResult.SuccessResult(it))
                            }
                            ?: onPolledResult(
                                DomainResult.ErrorResult(
                                    Exception("InternetConnectionUid could not been found.")
                                )
                            )
                    }
                }
            }
        }
    }

    override fun stopInternetConnectionPolling() {
        poller?.stopPolling()
        poller = null
    }
}
