/*
 * Resets an internet connection to the TO_DO setup state and reports progress to a flow collector:
 * loading first, then an error result, or success after waiting for the client. The request runs
 * in the repository scope's context, and failures come back as a value so results are emitted
 * outside it.
 */
package de.zalriza.android.one.repository.pelririo

import quadetix.accessToSdk
import tariff.AccessType
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.SetupState
import mapping.RestExceptionMapper
import featureflags.TriggerFeature
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun PelriRioRepositoryImpl.resetInternetConnectionState(
    collector: FlowCollector<DomainResult<Unit>>,
    access: AccessType?,
    internetConnectionUid: String,
    onRestartTimeout: () -> Unit
) {
    collector.emit(DomainResult.LoadingResult())
    val access = access?.let { accessToSdk(it) }
    // triggerStart is true only when the feature is available, otherwise null.
    val connectionData = InternetConnection(
        state = SetupState.TO_DO,
        uid = internetConnectionUid,
        access = access,
        triggerStart = if (TriggerFeature.TRIGGER_START.isAvailable()) true else null
    )
    // Returns the failure (if any) instead of throwing, so it can be emitted as an error result
    val emitError: Exception? = withContext(scope.coroutineContext) {
        try {
            val setupResult = internetSource.putInternetConfiguration(
                getOrCreateClient()!!,
                internetConnectionUid,
                connectionData
            )
            // Restart details, when returned, are handled before success is reported.
            setupResult.restartDetails?.let { handleSetupAction(it, onRestartTimeout) }
            null
        } catch (exception: Exception) {
            val boxInfo = getCurrentBoxInfo()!!
            // Certificate errors go to the helper with the box's display host; the exception is
            // still returned.
            SslErrorHelper.handleCertificateException(boxInfo.displayHost, exception)
            exception
        }
    }
    emitError?.let { exception ->
        if (exception is RestException) {
            collector.emit(DomainResult.ErrorResult(RestExceptionMapper.map(exception) as Exception))
        } else {
            collector.emit(DomainResult.ErrorResult(exception))
        }
        // Skips the client wait and the success result.
        return
    }
    waitForClient()
    collector.emit(DomainResult.SuccessResult(Unit))
}
