/*
 * Sends one configured internet connection to the box and, when the reply carries restart details,
 * passes them to the repository's restart handling. An exception from the request or the restart
 * step is handed to the certificate-error helper and returned instead of thrown, so the caller
 * reads null as success.
 */
package de.zalriza.android.one.repository.pelririo

import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.models.pelririo.InternetConnection

import kotlinx.coroutines.CoroutineScope

internal class PutInternetConnectionConfigurationAsDoneCheck(
    private val repository: PelriRioRepositoryImpl,
    private val internetConnectionUid: String,
    private val configuredInternetConnection: InternetConnection,
    private val onRestartTimeout: () -> Unit,
    private val handleRestartDelay: Long,
) {
    suspend operator fun invoke(scope: CoroutineScope): Exception? {
        return try {
            val accepted = repository.getInternetSource().putInternetConfiguration(
                objectApiClient = repository.getOrCreateClient()!!,
                internetConnectionUid = internetConnectionUid,
                internetConnection = configuredInternetConnection
            )
            // Nothing more to do when no restart details are returned
            val restartDetails = accepted.restartDetails ?: return null
            // The restart step gets the timeout callback and delay from the constructor unchanged;
            // after it finishes, null reports success.
            repository.handleRestart(restartDetails, onRestartTimeout, handleRestartDelay)
            null
        } catch (exception: Exception) {
            SslErrorHelper.handleCertificateException(
                ip = repository.getCurrentBoxInfo()!!.displayHost,
                exception = exception
            )
            exception
        }
    }
}
