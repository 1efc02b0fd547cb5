package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import app.tariff.ProductDetails
import kotlinx.coroutines.CoroutineScope

/**
 * Polls the InternetConnection flow for the InternetConnection whose uid equals [internetConnectionUid]
 * and passes it, or the current error or loading state, to the given callback.
 */
interface AutoDetectPollingUseCase : ParameterizedComponent {

    /**
     * Starts polling process
     * @param internetConnectionUid Unique identifier of InternetConnection in InternetConnection flow to be polled.
     * @param coroutineScope [CoroutineScope] provided by caller
     * @param emitResult Receives each result as soon as new data has been polled.
     */
    fun startPolling(
        internetConnectionUid: String,
        coroutineScope: CoroutineScope,
        emitResult: (DomainResult<ProductDetails>) -> Unit
    )

    /**
     * Stops polling process
     */
    fun stopPolling()
}
