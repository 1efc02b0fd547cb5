/*
 * Merges the repository's internet-connection and box-state streams into one stream. That stream
 * pairs the connection whose tariffUid equals the given UID with the latest router info. Every
 * emission re-runs the when block, which yields success, the first error found, or loading. A
 * missing UID throws inside combine, and the downstream catch turns that, or any other failure,
 * into one ErrorResult, after which the flow ends.
 */
package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import app.tariff.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import app.router.info.RouterInfo

/**
 * Impl of [AutoDetectMeshInformationPollingUseCase], see interface for documentation.
 */
class AutoDetectMeshInformationPollingUseCaseImpl(
    pelriRioRepository: PelriRioRepository,
) : AutoDetectMeshInformationPollingUseCase {

    private val repository = pelriRioRepository

    companion object {
        private val TAG = AutoDetectMeshInformationPollingUseCase::class.java.simpleName
    }

    override fun observeMeshInformation(
        internetConnectionUid: String
    ): Flow<DomainResult<Pair<ProductDetails, RouterInfo>>> {
        // combine waits until both sources have emitted once, then recomputes with the latest
        // value of each on every later emission.
        return repository.observeInternetConnections()
            .combine(repository.observeBoxState()) { connections, routerInfo ->

                when {
                    connections is DomainResult.SuccessResult && routerInfo is DomainResult.SuccessResult -> {
                        // Throws NoSuchElementException when no connection matches; handled in catch below
                        val product = connections.data.first { it.tariffUid == internetConnectionUid }
                        val meshStatus = routerInfo.data
                        Logger.debug(
                            TAG,
                            "Status AutoDetectMeshInformationPolling - ProviderStatus: ${product.setupStatus} - FailureReason: ${product.port}"
                        )
                        Logger.debug(
                            TAG,
                            "Status AutoDetectMeshInformationPolling - MeshStatus: $meshStatus"
                        )
                        DomainResult.SuccessResult(Pair(product, meshStatus))
                    }

                    // Checked before the router-info error, so when both sources fail only the
                    // connection exception is passed on.
                    connections is DomainResult.ErrorResult -> {
                        DomainResult.ErrorResult(connections.exception)
                    }

                    // Any other mix, such as one side still loading, falls through to the
                    // LoadingResult branch.
                    routerInfo is DomainResult.ErrorResult -> {
                        DomainResult.ErrorResult(routerInfo.exception)
                    }

                    else -> DomainResult.LoadingResult()
                }
            }
            .onStart {
                Logger.debug(TAG, "start AutoDetectMeshInformationPollingUseCase for internetConnectionUid $internetConnectionUid")
            }
            .catch { e ->
                if (e is NoSuchElementException) {
                    // After emitting this replacement error the flow completes instead of
                    // resuming.
                    emit(
                        DomainResult.ErrorResult(
                            NoSuchElementException(
                                "An InternetConnection matching the given UID $internetConnectionUid could not been found."
                            )
                        )
                    )
                } else {
                    // The original throwable becomes the cause of a plain Exception.
                    emit(DomainResult.ErrorResult(Exception(e)))
                }
            }
            .onCompletion {
                // Because catch sits upstream, a handled failure arrives here as normal completion
                // and is logged as "finished flow"; only cancellation or a downstream failure
                // prints a cause.
                Logger.debug(
                    TAG,
                    "stopped AutoDetectMeshInformationPollingUseCase due to ${it?.toString() ?: "finished flow"}."
                )
            }
    }
}
