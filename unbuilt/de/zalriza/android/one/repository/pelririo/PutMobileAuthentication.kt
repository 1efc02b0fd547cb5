/*
 * Sends mobile authentication settings for an internet connection and reports the outcome as
 * domain results on the collecting flow. The settings are wrapped in an authentication object and
 * the attempt runs in the repository scope's context. The exception the attempt returns, or null,
 * decides between an error result and a success result, which comes after the client wait.
 */
package de.zalriza.android.one.repository.pelririo

import app.internet.SupportedGalmeRexAuthentication
import app.tariff.WanConnection
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.efa.api.exceptions.RestException
import mapping.RestExceptionMapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<DomainResult<Unit>>.putMobileAuthentication(
    mobileAuth: WanConnection,
    repository: PelriRioRepositoryImpl,
    internetConnectionUid: String,
    onRestartTimeout: () -> Unit,
    handleRestartDelay: Long
) {
    emit(DomainResult.LoadingResult())
    val efaAuthentication = SupportedGalmeRexAuthentication(
        mobile = mobileAuth
    )
    val exception = withContext(repository.getCoroutineScope().coroutineContext) {
        putMobileAuthenticationAttempt(
            repository = repository,
            internetConnectionUid = internetConnectionUid,
            efaAuthentication = efaAuthentication,
            onRestartTimeout = onRestartTimeout,
            handleRestartDelay = handleRestartDelay
        )
    }
    if (exception != null) {
        // Rest exceptions are translated through the mapper before they are emitted, while any
        // other exception is emitted unchanged, and the return keeps success from being emitted
        // too.
        val fallback = if (exception is RestException) {
            RestExceptionMapper.map(exception) as Exception
        } else {
            exception
        }
        emit(DomainResult.ErrorResult(fallback))
        return
    }
    repository.waitForClient()
    emit(DomainResult.SuccessResult(Unit))
}
