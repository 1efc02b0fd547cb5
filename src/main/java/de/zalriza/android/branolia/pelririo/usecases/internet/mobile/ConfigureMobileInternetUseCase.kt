/*
 * Declares how a mobile internet setup is applied: the caller passes the subscription, router
 * settings, chosen tariff uid, access point name and a restart-timeout callback, and gets back a
 * flow of DomainResult.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.mobile

import app.tariff.RouterSettings
import app.tariff.Subscription
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * UseCase to configure the mobile internet.
 *
 */
interface ConfigureMobileInternetUseCase : ParameterizedComponent {
    fun configure(
        internetConfiguration: Subscription,
        mobileConfiguration: RouterSettings,
        selectedTariffUid: String,
        selectedAccessPointName: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
