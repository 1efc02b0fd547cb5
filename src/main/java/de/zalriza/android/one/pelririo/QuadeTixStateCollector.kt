package de.zalriza.android.one.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import device.info.DeviceOverview
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector
import app.setup4.ReminderAlarm
import app.setup2.SetupState2 as LoadingState

/**
 * Maps overview results to screen states. Setup data is applied on success, directly or after the
 * device MACs are loaded.
 */
class QuadeTixStateCollector(
    private val viewModel: PelriRioViewModel,
) : FlowCollector<DomainResult<DeviceOverview>> {

    override suspend fun emit(value: DomainResult<DeviceOverview>) =
        emitState(value)

    private suspend fun emitState(boxOverviewResult: DomainResult<DeviceOverview>) {
        val mesh = viewModel.screenStateFlow
        when (boxOverviewResult) {
            is LoadingResult -> mesh.value = LoadingState.InitialLoading

            is ErrorResult -> {
                // The error goes to the sink before the screen switches to SetupError. Its retry
                // reloads the setup information.
                viewModel.errorSinkFlow.emit(
                    InitialSetupError(
                        boxOverviewResult.exception,
                        false,
                        false,
                        ::refreshState,
                    )
                )
                mesh.value = LoadingState.Error
            }

            is SuccessResult -> {
                val deviceOverview = boxOverviewResult.data
                // collect suspends until the MAC flow completes, so the reminder check and success
                // state below wait for it.
                if (deviceOverview.summary?.isWarning == true) {
                    // With a warning, the device MACs are loaded before the setup data is applied
                    viewModel.pollUseCase.observeProductNames().collect(QuadeTixInfoCollector(viewModel, deviceOverview))
                    // The MAC load ended with an error (its retry is in the sink): the setup data
                    // was not applied, so the screen shows the error.
                    if (viewModel.setupInformation !== deviceOverview) {
                        mesh.value = LoadingState.Error
                        return
                    }
                } else {
                    viewModel.applySetupData(deviceOverview)
                }

                // Runs on both paths, once the setup data has been applied.
                if (viewModel.allConnectionsDone(deviceOverview)) {
                    ReminderAlarm.cancelReminder()
                }

                // Set last, once the data is applied and the reminder check is done.
                mesh.value = LoadingState.LoadingSuccess(boxOverviewResult.data)
            }
        }
    }

    private fun refreshState() {
        viewModel.loadPelriRioInformation()
    }
}
