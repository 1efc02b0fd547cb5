/*
 * Checks whether the subscription's selected tariff already has a ready internet connection on the
 * box, and if not runs the antenna setup and then observes the connections again. invoke builds a
 * cold flow that collects the repository's connection stream. Each success that lacks a matching
 * product starts StartAntennaSetupUseCase, and that use case's success hands control to
 * refreshAntennaStatus. Error and loading results from every source are passed on re-typed as
 * ProductDetails results, so callers see a single stream.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import android.content.res.Resources
import app.tariff.ConnectionSettings
import app.tariff.ProductDetails
import app.tariff.Subscription
import app.tariff.Tariff
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class AntennaEnsureIsReadyStatusUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository,
    private val startAntennaSetupUseCase: StartAntennaSetupUseCase,
) : AntennaEnsureIsReadyStatusUseCase {

    /**
     * Maps every connection emission to a ProductDetails result by tariff uid only, without the
     * extra match that invoke applies. A missing product becomes an ErrorResult carrying
     * Resources.NotFoundException rather than another setup attempt.
     */
    private fun refreshAntennaStatus(selectedTariff: Tariff): Flow<DomainResult<ProductDetails>> {
        return pelriRioRepository.observeInternetConnections().map {
            when (it) {
                is DomainResult.ErrorResult -> DomainResult.ErrorResult<ProductDetails>(it.exception)
                is DomainResult.LoadingResult -> DomainResult.LoadingResult<ProductDetails>(null)
                is DomainResult.SuccessResult -> {
                    val internetConnection = it.data.findProductByTariffUid(selectedTariff.tariffUid)
                    when (internetConnection) {
                        null -> DomainResult.ErrorResult<ProductDetails>(Resources.NotFoundException("No internetConnection with given tariffUid found."))
                        else -> DomainResult.SuccessResult(internetConnection)
                    }
                }
            }
        }
    }

    override suspend fun invoke(
        internetConfiguration: Subscription,
        antennaConfiguration: ConnectionSettings,
        onRestartTimeout: () -> Unit
    ):
            Flow<DomainResult<ProductDetails>> {
        return flow {
            val selectedTariff = internetConfiguration.tariff
            // Without a tariff there is no uid to look up, so the flow emits one error and
            // completes without touching the repository.
            if (selectedTariff == null) {
                emit(DomainResult.ErrorResult(IllegalStateException("no tariff selected")))
                return@flow
            }

            // Each emission of the connection stream is handled in turn. The nested collects below
            // suspend this collector until the setup and refresh flows complete.
            pelriRioRepository.observeInternetConnections().collect {
                when (it) {
                    is DomainResult.ErrorResult -> emit(DomainResult.ErrorResult(it.exception))
                    is DomainResult.LoadingResult -> emit(DomainResult.LoadingResult(null))
                    is DomainResult.SuccessResult -> {
                        val internetConnection = it.data.findProductByTariffUid(selectedTariff.tariffUid)
                        // Success needs two things: a product found by the tariff's uid, and that
                        // product's tariffUid equal to the tariff's description. If either fails,
                        // the antenna setup runs.
                        if (internetConnection != null &&
                            internetConnection.tariffUid == selectedTariff.description
                        ) {
                            emit(DomainResult.SuccessResult(internetConnection))
                        } else {
                            // Connection not ready yet: run the antenna setup, then look the connection up again
                            startAntennaSetupUseCase.invoke(
                                internetConfiguration.catalog!!,
                                internetConfiguration.serialNumber!!,
                                onRestartTimeout
                            ).collect {
                                when (it) {
                                    is DomainResult.ErrorResult -> emit(
                                        DomainResult.ErrorResult(
                                            it.exception
                                        )
                                    )
                                    is DomainResult.LoadingResult -> emit(
                                        DomainResult.LoadingResult()
                                    )
                                    is DomainResult.SuccessResult -> {
                                        // After setup succeeds, every result of the refresh stream
                                        // is re-emitted here. A product that is still missing at
                                        // that point surfaces as a not-found error.
                                        refreshAntennaStatus(selectedTariff).collect {
                                            emit(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
