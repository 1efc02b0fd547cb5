package branolia.flow

import de.zalriza.android.one.pelririo.viewmodels.ConnectionSetupViewModel
import branolia.flow.ModuleState.EndOfModuleState
import branolia.flow.ModuleState.RequireEmailState
import branolia.flow.ModuleState.SavingState
import branolia.flow.ModuleState.SavingState.ErrorState
import branolia.flow.ModuleState.SavingState.SavingInProgressState
import branolia.flow.ModuleState.SavingState.SavingSuccessState

/**
 * Calculates which [ModuleState] to return based on the given [currentModuleState].
 *
 * If no parameter given, the calculation is based on the current state of the [ConnectionSetupViewModel].
 */
fun ConnectionSetupViewModel.resolveModuleState(currentModuleState: ModuleState = stateFlow.value): ModuleState {

    // RequireEmailState always moves to SavingInProgressState. EndOfModuleState and UnknownState
    // throw IllegalStateException via error().
    return when (currentModuleState) {
        is SavingState -> {
            resolveSavingState(currentModuleState)
        }
        is RequireEmailState -> {
            SavingInProgressState
        }
        else -> {
            error("During BranoLiaFlow - ${currentModuleState::class.simpleName} ($currentModuleState) needs handling or something else is wrong.")
        }
    }
}

/**
 * Helper function which calculates the next [ModuleState] based on the current [savingState].
 */
private fun resolveSavingState(savingState: SavingState): ModuleState {
    // SavingInProgressState maps to itself and SavingSuccessState ends the module. ErrorState
    // keeps the same canReEnterData.
    return when (savingState) {
        is SavingInProgressState -> SavingInProgressState
        is SavingSuccessState -> EndOfModuleState
        // Copies the already existing error state.
        is ErrorState -> savingState.copy()
    }
}
