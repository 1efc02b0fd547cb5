/*
 * Reacts only to failed location saves. While the module state is still SavingLocationState, it
 * emits an InitialSetupError marked as configuration done and then switches the state to
 * FiberErrorState, which allows re-entry.
 */
package de.zalriza.android.one.pelririo.viewmodels

import de.zalriza.android.branolia.core.domain.DomainResult
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector
import app.internet2.RouteState

internal class SaveLocationCollector(
    private val viewModel: InternetModuleViewModelImpl
) : FlowCollector<DomainResult<Unit>> {
    override suspend fun emit(value: DomainResult<Unit>) {
        when (value) {
            is DomainResult.LoadingResult, is DomainResult.SuccessResult -> {
                // Nothing to do for loading or success.
            }
            is DomainResult.ErrorResult -> {
                // Once the state has moved away from saving the location, a late error is dropped
                // without emitting anything or changing state.
                if (viewModel.moduleStateFlow.value !is RouteState.FiberSetupState.SavingLocationState) {
                    return
                }
                viewModel.errorSink.emit(
                    InitialSetupError(
                        exception = value.exception,
                        canReEnterData = false,
                        isInternetConfigurationDone = true
                    )
                )

                viewModel.moduleStateFlow.value = RouteState.FiberSetupState.FiberErrorState(canReEnterData = true)
            }
        }
    }
}
