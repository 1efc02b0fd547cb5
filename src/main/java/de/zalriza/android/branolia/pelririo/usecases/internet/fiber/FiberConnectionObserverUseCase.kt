package de.zalriza.android.branolia.pelririo.usecases.internet.fiber

import app.tariff.ProductDetails
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Use case to observe the connection of the box to the internet.
 *
 */
interface FiberConnectionObserverUseCase : ParameterizedComponent {
    /**
     * Observes the connection of the given [internetUid].
     *
     * @param internetUid the uid of the internet connection
     * @param coroutineScope the coroutine scope that should be used for flow
     * @param onRestartTimeout the action that is called when the box has to restart and a timeout occurred
     * @return a [StateFlow] of [ProductDetails]
     */
    fun observeConnection(
        internetUid: String,
        coroutineScope: CoroutineScope,
        onRestartTimeout: () -> Unit
    ): StateFlow<ProductDetails?>

}
