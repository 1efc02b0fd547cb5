/*
 * Maps telephony configuration results onto the shared setup screen state. Each DomainResult sets
 * viewModel.screenStateFlow to one state. Errors are first emitted on viewModel.errorSinkFlow with
 * a retry action, and then the state is Error. Loading and success map to the final-step telephony
 * states, and success carries the data.
 */
package de.zalriza.android.one.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import device.info.ItemListState
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector
import app.setup2.SetupState2 as SetupState

internal class TelephonyConfigCollector(private val viewModel: PelriRioViewModel) :
    FlowCollector<DomainResult<ItemListState?>> {

    /**
     * Retrying just requests the telephony configuration again through the view model.
     */
    private fun reloadSetupState() {
        viewModel.updateTelephonyConfiguration()
    }

    override suspend fun emit(value: DomainResult<ItemListState?>) =
        onTelephonyConfigUpdate(value)

    private suspend fun onTelephonyConfigUpdate(result: DomainResult<ItemListState?>) {
        viewModel.screenStateFlow.apply {
            // The error emission is a suspending call that completes before the Error value is
            // assigned.
            value = when (result) {
                is DomainResult.ErrorResult -> {
                    // General setup error
                    viewModel.errorSinkFlow.emit(
                        InitialSetupError(
                            exception = result.exception,
                            isInternetConfigurationDone = true,
                            canReEnterData = false,
                            actionToRetry = { reloadSetupState() }
                        )
                    )
                    SetupState.Error
                }
                is DomainResult.LoadingResult -> {
                    SetupState.FinalStepUpdateTelephonyConfigurationLoading
                }
                is DomainResult.SuccessResult -> {
                    // result.data may be null and is passed through unchanged.
                    SetupState.FinalStepUpdateTelephonyConfigurationSuccess(result.data)
                }
            }
        }
    }
}
