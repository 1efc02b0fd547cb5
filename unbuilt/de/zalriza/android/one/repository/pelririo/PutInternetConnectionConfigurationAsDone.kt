/*
 * Marks an internet connection's setup as done for a tariff and reports progress on the collecting
 * flow. It emits a loading result first, then either an error result or a success result after the
 * repository's client wait returns. The check runs in the repository scope's coroutine context,
 * and any non-null exception it returns counts as failure.
 */
package de.zalriza.android.one.repository.pelririo

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.SetupState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<DomainResult<Unit>>.putInternetConnectionConfigurationAsDone(
    internetConnectionUid:
        String, tariffUid: String,
    repository: PelriRioRepositoryImpl,
    onRestartTimeout: () -> Unit,
    handleRestartDelay: Long
) {
    emit(DomainResult.LoadingResult())
    val connection = InternetConnection(
        uid = internetConnectionUid,
        setupState = SetupState.DONE,
        tariffCode = tariffUid
    )
    val error = withContext(repository.getCoroutineScope().coroutineContext) {
        putInternetConnectionConfigurationAsDoneCheck(
            repository,
            internetConnectionUid,
            connection,
            onRestartTimeout,
            handleRestartDelay
        )
    }
    // On failure the error is emitted before it is logged, and the early return skips both the
    // client wait and the success result.
    if (error != null) {
        emit(DomainResult.ErrorResult(error))
        Logger.logException("PelriRioRepository", error.message.toString(), error)
        return
    } else {
        repository.waitForClient()
    }
    emit(DomainResult.SuccessResult(Unit))

}
