/*
 * Turns the repository's connection data into a StateFlow that tracks the setup status of one
 * fiber connection. observeConnection first collects the repository's reset flow for the given
 * UID. Each error or success result from that flow starts a PollingHandler that re-reads the
 * repository's connection list. ProviderStatusCollector then pushes the entry matching the UID
 * downstream. stateIn shares the result in the caller's scope, starting from the PREPARING
 * placeholder held in state.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.fiber

import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.PollingHandler
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import app.tariff.ProductDetails as InternetConnection
import app.tariff.SetupStatus2 as SetupStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers as d0_2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

internal class FiberStatusPollingUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository,
    private val timerDispatcher: CoroutineDispatcher = d0_2.Default,
) : FiberConnectionObserverUseCase {

    /**
     * Initial value for stateIn, so subscribers see PREPARING before the first poll. It is one
     * instance shared by every call of observeConnection.
     */
    private val state = WrappedInternetConnection(
        null,
        SetupStatus.PREPARING,
        null,
        null,
        false,
        false,
    )

    //Polling every 3 seconds for new InternetConnectionStatus
    override fun observeConnection(
        internetUid: String,
        coroutineScope: CoroutineScope,
        onRestartTimeout: () -> Unit
    ): StateFlow<InternetConnection> {
        val connectionFlow = flow<WrappedInternetConnection> {
            val internetConnectionFlowHolder =
                pelriRioRepository.resetInternetConnectionState(internetUid, onRestartTimeout = onRestartTimeout)
            // collect suspends inside handleResult while the polling flow runs. So the next reset
            // result is handled only after that polling flow completes.
            internetConnectionFlowHolder.collect(
                PollResultCollector(coroutineScope, internetUid, this)
            )
        }

        // WhileSubscribed() has no stop timeout. The upstream, with its reset and polling, stops
        // when the last subscriber leaves and starts again for the next subscriber.
        return connectionFlow.stateIn(
            coroutineScope,
            SharingStarted.WhileSubscribed(),
            state
        )
    }

    private fun repositoryStatusFlow() = pelriRioRepository.observeInternetConnections()

    private inner class PollResultCollector(
        private val coroutineScope: CoroutineScope,
        private val internetUid: String,
        private val collector: FlowCollector<WrappedInternetConnection>,
    ) : FlowCollector<DomainResult<Unit>> {

        override suspend fun emit(value: DomainResult<Unit>) {
            handleResult(value)
        }

        // An ErrorResult is reported and logged but still falls through to polling. A
        // LoadingResult returns without polling, and a SuccessResult goes straight to polling.
        private suspend fun handleResult(result: DomainResult<Unit>) {
            when (result) {
                is DomainResult.ErrorResult -> {
                    AnalyticsHelper.logException(result.exception)
                    Logger.log(
                        TAG,
                        "Polling returned non-fatal error and will continue. Success is not guaranteed! \n" + result.exception
                    )
                }

                is DomainResult.SuccessResult -> {}
                is DomainResult.LoadingResult -> return
            }

            // A new PollingHandler is created for every non-loading reset result. Each poll calls
            // repositoryStatusFlow again.
            PollingHandler<List<InternetConnection>>(
                coroutineScope = coroutineScope,
                intervalMillis = 3000L,
                timerDispatcher = timerDispatcher,
            ).startPolling {
                repositoryStatusFlow()
            }.collect(
                ProviderStatusCollector(internetUid, collector)
            )
        }
    }

    private class ProviderStatusCollector(
        private val internetUid: String,
        private val collector: FlowCollector<WrappedInternetConnection>,
    ) : FlowCollector<DomainResult<List<InternetConnection>>> {

        override suspend fun emit(value: DomainResult<List<InternetConnection>>) {
            handleStatus(value)
        }

        private suspend fun handleStatus(result: DomainResult<List<InternetConnection>>) {
            if (result is DomainResult.SuccessResult) {
                val providerStatusList = result.data
                // Uses the first entry whose tariffUid equals internetUid. If no entry matches, or
                // the result is not a success, nothing is emitted and the state keeps its previous
                // value.
                val details = providerStatusList.firstOrNull { it.tariffUid == internetUid }
                details?.let {
                    val status = it.setupStatus
                    val modemId = it.hostname

                    Logger.log(
                        TAG,
                        "Received ProviderStatus: $status \t(modemId: $modemId)"
                    )

                    // Only uID, status and fiberModemId are passed by name. The remaining
                    // constructor parameters take their default values.
                    collector.emit(
                        WrappedInternetConnection(
                            uID = it.tariffUid,
                            status = it.setupStatus,
                            fiberModemId = it.hostname
                        )
                    )
                }
            }
        }

    }

    companion object {
        private const val TAG = "FiberStatusPollingUseCase"
    }

}
