/*
 * Exposes the repository's mesh info as a flow that emits only successful results. Loading and
 * error results are discarded, so collectors see nothing until a success arrives.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeScreenHeaderDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import homescreen.ConnectionRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetHomeScreenHeaderDevicePollableUseCaseImpl(
    private val repository: ConnectionRepository
) : GetHomeScreenHeaderDevicePollableUseCase {
    /**
     * Each access to the getter builds a new cold flow with its own mesh-info subscription.
     */
    override val flow: Flow<DomainResult<HomeScreenHeaderDevice>>
        get() =
        flow {
            repository.observeMeshInfo().collect { result ->
                when (result) {
                    is DomainResult.ErrorResult -> { }
                    is DomainResult.LoadingResult -> { }
                    is DomainResult.SuccessResult -> emit(DomainResult.SuccessResult(result.data))
                }
            }
        }
}
