package de.zalriza.android.one.pelririo.viewmodels

import app.internet2.RouteState
import app.mesh.config.InitialSetupError
import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for PLOAM password save results.
 * Maps each result to the matching PLOAM state; on error it also emits the error with a retry.
 *
 * @param viewModel Parent ViewModel (for getModuleState, errorSink)
 * @param password PLOAM password (used again on retry)
 * @param onSuccess Callback passed on to the retried save
 */
class PloamPasswordCollector(
    private val viewModel: InternetModuleViewModelImpl,
    private val password: String,
    private val onSuccess: () -> Unit,
) : FlowCollector<DomainResult<Unit>> {
    /**
     * Every result replaces the module state, so the UI always shows the outcome of the latest
     * save attempt.
     */
    override suspend fun emit(value: DomainResult<Unit>) {
        val moduleState = viewModel.moduleStateFlow
        when (value) {
            is DomainResult.LoadingResult -> {
                moduleState.value = RouteState.ProviderModemState.FiberPloamAuthState.PloamPasswordSavingState
            }
            is DomainResult.SuccessResult<Unit> -> {
                moduleState.value = RouteState.ProviderModemState.FiberPloamAuthState.FiberPloamDeviceActivationState
            }
            is DomainResult.ErrorResult -> {
                val exc = value.exception
                // The error goes to the sink before the state switches to the error state. The
                // retry repeats the save with the same password and onSuccess.
                viewModel.errorSink.emit(
                    InitialSetupError(
                        exception = exc,
                        isInternetConfigurationDone = false,
                        canReEnterData = false,
                        actionToRetry = { viewModel.savePloamPassword(password, onSuccess) },
                    ),
                )
                moduleState.value = RouteState.ProviderModemState.FiberPloamAuthState.PloamPasswordErrorState
            }
        }
    }
}
