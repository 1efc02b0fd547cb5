/*
 * Builds a cold flow that sends a password-based internet connection to the box, waits for any
 * restart the response announces, then waits for the client before reporting success. The network
 * step runs on the setup coroutine context and returns its exception instead of throwing it, so
 * errors are emitted after that context is left.
 */
package de.zalriza.android.one.repository.pelririo

import quadetix.authenticationToSdk
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.SetupState
import app.internet.SupportedGalmeRexAuthentication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import mapper.RestExceptionMapper

internal fun PelriRioRepositoryImpl.setPloamPasswordFlow(
    ploamPassword: String,
    internetConnectionUid: String,
    onRestartTimeout: () -> Unit
): Flow<DomainResult<Unit>> = flow {
    emit(LoadingResult())
    val ploamAuth = SupportedGalmeRexAuthentication(
        password = ploamPassword
    )

    val authentication = ploamAuth.authenticationToSdk()

    // The connection is sent with state TO_DO under the given uid, which is also passed as the
    // request's userIdentifier.
    val put = InternetConnection(
        uid = internetConnectionUid,
        state = SetupState.TO_DO,
        authentication = authentication
    )

    val exception = withContext(setupCoroutineScope.coroutineContext) {
        try {
            val internetResponse = internetSource.putInternetConfiguration(
                client = getOrCreateClient()!!,
                userIdentifier = internetConnectionUid,
                connection = put
            )
            // waitForRestart runs only when the response carries restartDetails. Otherwise the
            // block returns null right away.
            internetResponse.restartDetails?.let {
                // Wait until restart is complete
                waitForRestart(it, onRestartTimeout)
            }
            return@withContext null
        } catch (e: Exception) {
            // Certificate errors are passed to SslErrorHelper with the current box's display host.
            // If getCurrentBoxInfo() is null here, the !! throws a NullPointerException out of the
            // catch block.
            with(getCurrentBoxInfo()!!.displayHost) {
                SslErrorHelper.handleCertificateException(this, e)
            }
            e
        }
    }

    exception?.let {
        if (it is RestException) {
            // Propagate REST exception with proper mapper
            emit(ErrorResult(RestExceptionMapper.map(it) as Exception))
        } else {
            emit(ErrorResult(it))
        }
        // Returning here skips waitForClient and the success emission after any failure.
        return@flow
    }

    // Wait for client to return
    waitForClient()

    // Now we are done
    emit(SuccessResult(Unit))
}
