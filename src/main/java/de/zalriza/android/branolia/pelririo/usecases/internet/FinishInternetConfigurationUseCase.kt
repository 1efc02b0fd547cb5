/*
 * Declares the contract for marking internet configuration as done, from a subscription and an
 * optional tariff UID, with a restart-timeout callback and a result flow.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.Subscription
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface FinishInternetConfigurationUseCase : ParameterizedComponent {
    fun finishConfiguration(
        internetConfiguration: Subscription,
        selectedTariffUid: String?,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
