/*
 * Connects mobile internet by passing the uid and WAN config to the repository's mobile
 * authentication call and returning that call's flow as is.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.mobile

import app.tariff.WanConnection
import de.zalriza.android.one.repository.pelririo.PelriRioRepository

/**
 * Implementation of [ConnectMobileInternetUseCase].
 *
 */
class ConnectMobileInternetUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : ConnectMobileInternetUseCase {
    /**
     * Sends mobileConfig.secondary when it is non-null, else mobileConfig itself.
     */
    override fun connect(
        internetConnectionUid: String,
        mobileConfig: WanConnection,
        onRestartTimeout: () -> Unit
    ) = pelriRioRepository.putMobileAuthentication(
        internetConnectionUid,
        mobileConfig.secondary ?: mobileConfig,
        onRestartTimeout = onRestartTimeout
    )
}
