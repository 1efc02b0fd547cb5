/*
 * Polls the repository's internet-connection stream through a PollingHandler with a one-second
 * interval, in a coroutine launched in the caller's scope, and forwards each result to the
 * callback. Successes are narrowed to the connection with the matching tariffUid. A missing UID
 * yields an ErrorResult on each poll while polling continues. stopPolling ends the process through
 * the handler kept in pollingHandler.
 */
package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.PollingHandler
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import app.tariff.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementation for [AutoDetectPollingUseCase].
 */
class AutoDetectPollingUseCaseImpl(
    pelriRioRepository: PelriRioRepository,
) : AutoDetectPollingUseCase {

    private val repository = pelriRioRepository
    /**
     * Shared by startPolling and stopPolling; null before the first start and after each stop.
     */
    private var pollingHandler: PollingHandler<List<ProductDetails>>? = null

    companion object {
        private val TAG = AutoDetectPollingUseCase::class.java.simpleName
    }

    override fun startPolling(
        internetConnectionUid: String,
        coroutineScope: CoroutineScope,
        emitResult: (DomainResult<ProductDetails>) -> Unit
    ) {
        Logger.debug(TAG, "start AutoDetectPollingUseCase for internetConnectionUid $internetConnectionUid")
        // A second start replaces this reference without stopping the earlier handler, so
        // stopPolling then reaches only the newest one.
        pollingHandler = PollingHandler(intervalMillis = 1000L, coroutineScope = coroutineScope)
        coroutineScope.launch {
            // The safe call reads the field only when the coroutine runs, so if stopPolling has
            // already cleared it, nothing is collected.
            pollingHandler?.startPolling {
                repository.observeInternetConnections()
            }?.collect {
                when (it) {
                    is DomainResult.ErrorResult -> {
                        emitResult(DomainResult.ErrorResult(it.exception))
                    }

                    is DomainResult.LoadingResult -> {
                        emitResult(DomainResult.LoadingResult())
                    }

                    is DomainResult.SuccessResult -> {
                        val providerProduct = it.data.firstOrNull { product -> product.tariffUid == internetConnectionUid }
                        providerProduct?.let { domainData ->
                            Logger.debug(TAG, "Status AutoDetectPollingUseCase - ProviderStatus: ${domainData.setupStatus}")
                            emitResult(DomainResult.SuccessResult(domainData))
                        } ?: run {
                            emitResult(
                                DomainResult.ErrorResult(
                                    Exception("AutoDetectPollingUseCase - InternetConnectionUid could not been found.")
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun stopPolling() {
        Logger.debug(TAG, "stop AutoDetectPollingUseCase")
        // Clearing the field afterwards lets a later startPolling begin with a fresh handler.
        pollingHandler?.stopPolling()
        pollingHandler = null
    }
}
