/*
 * Polls the repository's internet connections through a PollingHandler and emits the
 * ProductDetails once its setup status is not PREPARING, or the error of a failed poll. Loading
 * results are dropped and PREPARING results emit nothing, and polling is stopped before the final
 * value is emitted.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.mobile

import app.tariff.ProductDetails
import app.tariff.SetupStatus2
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.PollingHandler
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ModemStatusPollingUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : ModemStatusPollingUseCase {

    override suspend fun invoke(coroutineScope: CoroutineScope): Flow<DomainResult<ProductDetails>> =
        flow {
            // A new handler is created each time this flow is collected, with a 3000 ms interval
            // and the caller-supplied scope.
            val pollingHandler = PollingHandler<List<ProductDetails>>(intervalMillis = 3000L, coroutineScope = coroutineScope)

            pollingHandler.startPolling {
                pelriRioRepository.observeInternetConnections()
            }.collect { resource ->
                when (resource) {
                    is DomainResult.LoadingResult -> {
                        // Loading states are not forwarded while polling
                    }

                    is DomainResult.ErrorResult -> {
                        pollingHandler.stopPolling()
                        emit(DomainResult.ErrorResult(resource.exception))
                    }

                    is DomainResult.SuccessResult -> {
                        // As in GetSimStatusUseCaseImpl, a list of any size other than one is
                        // logged and reduced to its first entry, and an empty list throws
                        // NoSuchElementException.
                        val details = if (resource.data.size == 1) {
                            resource.data.first()
                        } else {
                            Logger.log(
                                "FiberStatusPollingUseCase",
                                "Received ${resource.data.size} internetUids. Will always use first here. Handle differently if wrong."
                            )
                            resource.data.first()
                        }

                        // Example: a PREPARING result is skipped and polling goes on, while a
                        // later non-PREPARING status stops polling and is emitted.
                        if (details.setupStatus != SetupStatus2.PREPARING) {
                            pollingHandler.stopPolling()
                            emit(DomainResult.SuccessResult(details))
                        }
                    }
                }
            }
        }
}
