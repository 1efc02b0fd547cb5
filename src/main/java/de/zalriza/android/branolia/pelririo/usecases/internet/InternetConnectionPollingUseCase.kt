/*
 * Declares polling of one internet connection by UID in a coroutine scope the caller supplies,
 * passing results to onPolledResult, with a separate stop call. Unless the caller overrides
 * logPollingStatus, each polled ProductDetails goes to the private logInternetConnection for debug
 * output.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.ProductDetails
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.CoroutineScope

/**
 * Polls the status of an internet connection with an interval of [refreshInterval].
 */
interface InternetConnectionPollingUseCase : ParameterizedComponent {
    fun startInternetConnectionPolling(
        internetConnectionUid: String,
        coroutineScope: CoroutineScope,
        refreshInterval: Long = 3000,
        logPollingStatus: (ProductDetails) -> Unit = { internetConnection ->
            logInternetConnection(
                internetConnection
            )
        },
        onPolledResult: (DomainResult<ProductDetails>) -> Unit
    )

    fun stopInternetConnectionPolling()

    private fun logInternetConnection(internetConnection: ProductDetails) {
        // A non-null port is added as a failure code; for example, port 7 adds a second line
        // "Status polling failure code: 7". Otherwise nothing is added.
        val additional = internetConnection.port?.let { "\nStatus polling failure code: $it" }
            ?: ""
        Logger.debug(
            "InternetConnectionPollingUseCase",
            "Status Polling - ProviderStatus: ${internetConnection.setupStatus}$additional"
        )
    }

    companion object
}
