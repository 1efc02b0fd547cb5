package state

import de.zalriza.android.one.pelririo.viewmodels.TelephonyModuleViewModel
import telephony.setup.state.ModuleState

/**
 * The telephony module's next state after [currentModuleState] (by default the current one): the
 * numbers found lead to saving the step, a saved step or no numbers to show end the module; loading,
 * saving and errors stay. A state the module does not know is refused with IllegalStateException.
 */
fun TelephonyModuleViewModel.mapModuleState(currentModuleState: ModuleState = moduleState.value): ModuleState =
    when (currentModuleState) {
        is ModuleState.NumberLoadingState.Loading -> currentModuleState
        is ModuleState.NumberLoadingState.NumberLoadingErrorState -> currentModuleState.copy()
        is ModuleState.NumberLoadingState.HasProvisionedNumbers -> ModuleState.DisplaySetupState.Saving
        is ModuleState.NumberLoadingState.NoProvisionedNumbers -> ModuleState.EndOfModule
        is ModuleState.DisplaySetupState.Saving -> currentModuleState
        is ModuleState.DisplaySetupState.DisplaySetupErrorState -> currentModuleState.copy()
        is ModuleState.DisplaySetupState.SetupDone -> ModuleState.EndOfModule
        else -> error("During TelephonyFlow - ${currentModuleState::class.simpleName} ($currentModuleState) needs handling or something else is wrong.")
    }
