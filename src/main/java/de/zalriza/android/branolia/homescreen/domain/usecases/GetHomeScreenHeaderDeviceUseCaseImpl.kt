/*
 * Maps the repository's mesh-info stream into header-device results, passing errors on. Loading
 * results that already carry data are turned into successes so the header can show them early.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeScreenHeaderDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import homescreen.ConnectionRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetHomeScreenHeaderDeviceUseCaseImpl(
    private val repository: ConnectionRepository
) : GetHomeScreenHeaderDeviceUseCase {
    override fun invoke(): Flow<DomainResult<HomeScreenHeaderDevice>> {
        return flow {
            repository.observeMeshInfo().collect { result ->
                when (result) {
                    is DomainResult.LoadingResult -> {
                        val data = result.data
                        if (data != null) {
                            emit(DomainResult.SuccessResult(data))
                        }
                    }
                    is DomainResult.SuccessResult -> emit(DomainResult.SuccessResult(result.data))
                    is DomainResult.ErrorResult -> emit(DomainResult.ErrorResult(result.exception))
                }
            }
        }
    }
}
