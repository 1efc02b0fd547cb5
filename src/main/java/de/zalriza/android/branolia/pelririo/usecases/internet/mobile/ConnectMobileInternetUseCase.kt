/*
 * Declares how mobile internet is connected for one internet connection uid with a WAN connection
 * config, with progress and outcome reported as a flow of DomainResult.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.mobile

import app.tariff.WanConnection
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * UseCase to connect the mobile internet.
 *
 */
interface ConnectMobileInternetUseCase : ParameterizedComponent {
    fun connect(
        internetConnectionUid: String,
        mobileConfig: WanConnection,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
