/*
 * Sends an updated internet connection for one connection id to the box through the setup source.
 * When the box's answer carries restart details, they go to the repository's restart handling with
 * the given timeout callback and delay. Returns null on success and the caught exception on
 * failure, without rethrowing it.
 */
package de.zalriza.android.one.repository.pelririo

import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.models.pelririo.InternetConnection

class PutInternetConnectionConfigurationTask(
    private val repository: PelriRioRepositoryImpl,
    private val internetConnectionUid: String,
    private val configuredInternetConnection: InternetConnection,
    private val onRestartTimeout: () -> Unit,
    private val handleRestartDelay: Long
) {

    suspend operator fun invoke(): Exception? {
        val result = try {
            val setupSource = repository.setupSourceForInternet()
            val accepted = setupSource.putInternetConfiguration(
                httpClient = repository.getOrCreateClient()!!,
                internetConnectionId = internetConnectionUid,
                internetConnection = configuredInternetConnection
            )
            accepted.restartDetails?.let { restartDetails ->
                repository.handleAcceptedRestart(restartDetails, onRestartTimeout, handleRestartDelay)
            }
            null
        } catch (e: Exception) {
            // Lets SslErrorHelper inspect the failure against the current host before the
            // exception is returned to the caller.
            SslErrorHelper.handleCertificateException(repository.getCurrentBoxInfo()!!.displayHost, e)
            e
        }
        return result
    }

}
