package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import app.tariff.ConnectionSettings
import app.tariff.ProductDetails
import app.tariff.Subscription
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * Executes the following steps:
 *
 * 1. Check if the given product configuration is available, by looking up the configured internet
 * connections of the box
 * 2. If not, start the antenna setup.
 */
interface AntennaEnsureIsReadyStatusUseCase :
    ParameterizedComponent {

    /**
     * Returns a flow of readiness results for the selected tariff. onRestartTimeout is passed on
     * to the antenna setup, which runs only if the connection is not ready yet.
     */
    suspend operator fun invoke(
        internetConfiguration: Subscription,
        antennaConfiguration: ConnectionSettings,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<ProductDetails>>
}
