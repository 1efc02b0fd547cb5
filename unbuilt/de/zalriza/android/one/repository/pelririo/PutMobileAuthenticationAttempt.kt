/*
 * Makes one request that stores a connection's authentication with setup state TO_DO. It returns
 * null on success and returns the caught exception on failure instead of throwing it.
 */
package de.zalriza.android.one.repository.pelririo

import quadetix.toSdk
import app.internet.SupportedGalmeRexAuthentication
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.SetupState

internal suspend fun putMobileAuthenticationAttempt(
    repository: PelriRioRepositoryImpl,
    internetConnectionUid: String,
    efaAuthentication: SupportedGalmeRexAuthentication,
    onRestartTimeout: () -> Unit,
    handleRestartDelay: Long
): Exception? {
    return try {
        val beAndroidApi = repository.getOrCreateClient()!!
        val connection = InternetConnection(
            uid = internetConnectionUid,
            setupState = SetupState.TO_DO,
            authentication = efaAuthentication.toSdk()
        )
        val acceptedState = repository.internetSource.putInternetConfiguration(
            beAndroidApi,
            internetConnectionUid,
            connection,
        )
        // Restart handling is started only when the accepted response carries restart details, and
        // otherwise the attempt finishes without it.
        acceptedState.restartDetails?.let { details ->
            repository.handleAcceptedRestart(
                restartDetails = details,
                onRestartTimeout = onRestartTimeout,
                restartDelay = handleRestartDelay
            )
        }
        null
    } catch (e: Exception) {
        // Every exception, including one raised while getting the client, is passed to the
        // certificate helper with the current box's display host. The same exception object is
        // then returned to the caller.
        val boxInfo = repository.getCurrentBoxInfo()!!
        SslErrorHelper
            .handleCertificateException(boxInfo.displayHost, e)
        e
    }
}
