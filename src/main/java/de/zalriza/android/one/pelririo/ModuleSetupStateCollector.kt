/*
 * Turns a stream of combined wizard and device results into the setup screen state and spreads the
 * loaded data to the module view models. Each emitted result is mapped to exactly one SetupState,
 * written into viewModel.screenStateFlow. Errors are first pushed to viewModel.errorSinkFlow with
 * a retry action, then the screen goes to Error. Loading shows LoadingSetupStates, and success
 * fans out to each module view model before AllSetupStatesUpdated is set.
 */
package de.zalriza.android.one.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import device.info.DeviceDetails
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector
import app.setup2.SetupState2 as SetupState
import app.wizard2.WizardState

internal class ModuleSetupStateCollector(private val viewModel: PelriRioViewModel) :
    FlowCollector<DomainResult<Pair<WizardState?, DeviceDetails?>>> {

    /**
     * The retry action for errors calls updateTelephonyConfiguration on the shared view model.
     */
    private fun reloadSetupState() {
        viewModel.updateTelephonyConfiguration()
    }

    override suspend fun emit(value: DomainResult<Pair<WizardState?, DeviceDetails?>>) =
        onModuleSetupUpdate(value)

    private suspend fun onModuleSetupUpdate(result: DomainResult<Pair<WizardState?, DeviceDetails?>>) {
        viewModel.screenStateFlow.apply {
            // The branch is evaluated before the assignment, so in the error case the error is
            // emitted on errorSinkFlow before screenStateFlow changes to Error.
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
                    SetupState.LoadingSetupStates
                }

                is DomainResult.SuccessResult -> {
                    // Either half of the pair may be null. For example, with deviceDetails null,
                    // location is still set, diagnosis, wifi, telephony and branoLia receive null,
                    // and the internet and update modules are left unchanged.
                    val (locationWizardState, deviceDetails) = result.data

                    viewModel.locationModuleViewModel.setLocation(locationWizardState)
                    viewModel.diagnosisModuleViewModel.diagnosisSetupState = deviceDetails?.power?.status
                    // "deviceDetails?.actions" could be null
                    deviceDetails?.actions?.let { viewModel.internetModuleViewModel.setInternetConnections(it) }
                    viewModel.wifiModuleViewModel.wifiSetupState = deviceDetails?.credentials?.status
                    viewModel.telephonyModuleViewModel.updateSetupState(deviceDetails?.network?.status)
                    viewModel.branoLiaModuleViewModel.setSetupState(deviceDetails?.info?.status)
                    // Unlike the assignments above, this call is skipped entirely when any part of
                    // the chain is null, so a previous update state is kept.
                    deviceDetails?.settings?.status?.let { viewModel.updateModuleViewModel.applyUpdateSetupState(it) }

                    // Reached after every module above has been given its data, whatever those
                    // values were.
                    SetupState.AllSetupStatesUpdated
                }
            }
        }
    }
}
