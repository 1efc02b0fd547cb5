package de.zalriza.android.branolia.pelririo.usecases.internet.mobile

import app.tariff.ProductDetails
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * UseCase to poll the current modem status.
 *
 * This will poll the internet connections every 3000 ms
 * until a [app.tariff.ProductDetails.setupStatus] other than [app.tariff.SetupStatus2.PREPARING] is reached,
 * or if the polling encounters an error.
 *
 */
interface ModemStatusPollingUseCase : ParameterizedComponent {
    /**
     * The scope is handed to the poller. No loading states are emitted, and no result is emitted
     * while the status stays PREPARING.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): Flow<DomainResult<ProductDetails>>
}
