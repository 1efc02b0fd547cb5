/*
 * Builds a cold flow that tracks the wizard's location settings, applies them on the setup
 * coroutine context and waits for the client before emitting success. Failures become ErrorResult
 * values.
 */
package de.zalriza.android.one.repository.pelririo

import analytics.PelriRioAnalytics
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import de.zalriza.efa.api.exceptions.RestException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import mapper.RestExceptionMapper
import app.wizard2.WizardState

internal fun PelriRioRepositoryImpl.saveLocationFlow(
    location: WizardState,
    onRestartTimeout: () -> Unit
): Flow<DomainResult<Unit>> = flow {
    // This runs before the try block, so an exception from tracking propagates to the collector
    // instead of becoming an ErrorResult.
    PelriRioAnalytics.instance.trackLocationSetting(
        password = location.password,
        ssid = location.ssid,
        optimization = location.toggle.toString()
    )
    try {
        emit(LoadingResult(null))
        withContext(setupCoroutineScope.coroutineContext) {
            setLocation(location, onRestartTimeout)
        }
        // Wait until the client is ready
        waitForClient()
        emit(SuccessResult(Unit))
    } catch (ex: Exception) {
        if (ex is RestException) {
            // A RestException is translated by the mapper. Any other exception is emitted
            // unchanged.
            emit(ErrorResult(RestExceptionMapper.map(ex) as Exception))
        } else {
            emit(ErrorResult(ex))
        }
    }
}
