/*
 * Makes one request that stores a mobile provider setup for a connection, with state TO_DO, the
 * given authentication and tariff code, and cbInternet set to true. It returns null on success or
 * the caught exception instead of throwing it. Restart and error handling follow
 * putMobileAuthenticationAttempt: restart only when details come back, and the certificate helper
 * for every exception.
 */
package de.zalriza.android.one.repository.pelririo

import quadetix.toSdk
import app.internet.SupportedGalmeRexAuthentication
import app.tariff.Tariff
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.SetupState

internal suspend fun putMobileProviderAttempt(
    repository: PelriRioRepositoryImpl,
    internetConnectionUid: String,
    accessPointName: String?,
    selectedTariff: Tariff,
    efaAuthentication: SupportedGalmeRexAuthentication,
    tariffUid: String,
    onRestartTimeout: () -> Unit,
    handleRestartDelay: Long
): Exception? {
    return try {
        val beAndroidApi = repository.getOrCreateClient()!!
        // The tariffCode comes from tariffUid, not from selectedTariff, so the two can differ.
        val connection = InternetConnection(
            uid = internetConnectionUid,
            setupState = SetupState.TO_DO,
            authentication = efaAuthentication.toSdk(),
            accessPointName = accessPointName ?: selectedTariff.code,
            cbInternet = true,
            tariffCode = tariffUid
        )
        val accepted = repository.internetSource.putInternetConfiguration(
            beAndroidApi,
            internetConnectionUid,
            connection
        )
        accepted.restartDetails?.let { details ->
            repository.handleAcceptedRestart(
                restartDetails = details,
                onRestartTimeout = onRestartTimeout,
                restartDelay = handleRestartDelay
            )
        }
        null
    } catch (e: Exception) {
        val boxInfo = repository.getCurrentBoxInfo()!!
        SslErrorHelper
            .handleCertificateException(boxInfo.displayHost, e)
        e
    }
}
