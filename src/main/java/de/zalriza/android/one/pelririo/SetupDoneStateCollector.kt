/*
 * Maps each DomainResult<Unit> it collects onto PelriRioViewModel.screenStateFlow: loading becomes
 * SavingSetupStates, success becomes SavingSuccess and error becomes Error. On error, an
 * InitialSetupError is first emitted to errorSinkFlow with completeSetup as its callback, so that
 * callback reruns setAllModuleSetupStatesToDone.
 */
package de.zalriza.android.one.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector
import app.setup2.SetupState2 as LoadingState

class SetupDoneStateCollector(
    private val viewModel: PelriRioViewModel,
) : FlowCollector<DomainResult<Unit>> {

    override suspend fun emit(value: DomainResult<Unit>) = emitSetupState(value)

    private suspend fun emitSetupState(setupResult: DomainResult<Unit>) {
        viewModel.screenStateFlow.value = when (setupResult) {
            is LoadingResult -> LoadingState.SavingSetupStates
            is SuccessResult -> LoadingState.SavingSuccess
            is ErrorResult -> {
                // This emit completes inside the when expression before screenStateFlow is
                // assigned, so the error reaches the sink before the state changes to Error.
                viewModel.errorSinkFlow.emit(
                    InitialSetupError(
                        setupResult.exception,
                        true,
                        false,
                        ::completeSetup,
                    )
                )
                LoadingState.Error
            }
        }
    }

    private fun completeSetup() {
        viewModel.setAllModuleSetupStatesToDone()
    }
}
