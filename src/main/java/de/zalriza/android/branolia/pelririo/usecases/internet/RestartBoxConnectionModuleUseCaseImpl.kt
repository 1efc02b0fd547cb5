/*
 * Restarts the connection by collecting the repository's reset flow and re-emitting its results
 * from a new cold flow. Loading results are dropped, so collectors see only errors and successes.
 * Each error is logged with the access type before it is forwarded.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.AccessType
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RestartBoxConnectionModuleUseCaseImpl(private val repository: PelriRioRepository) :
    RestartBoxConnectionModuleUseCase {

    override fun restartBoxConnectionModule(
        internetUid: String,
        access: AccessType,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = flow {
        repository.resetInternetConnectionState(
            internetUid,
            access,
            onRestartTimeout
        ).collect { result ->
            when (result) {
                is DomainResult.ErrorResult -> {
                    Logger.error("PelriRioRepository", "Restart failed: $access")
                    emit(result)
                }

                is DomainResult.LoadingResult -> {}
                is DomainResult.SuccessResult -> emit(result)
            }
        }
    }
}
