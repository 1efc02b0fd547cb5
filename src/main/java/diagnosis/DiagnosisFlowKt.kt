/*
 * Picks the diagnosis state that follows the current one: the option screen leads to Saving, save
 * states are resolved by a helper, and any other state throws IllegalStateException through error.
 */
package diagnosis

import de.zalriza.android.one.pelririo.viewmodels.DataCollectionViewModel

/**
 * The default argument reads dataCollectionStates.value at each call.
 */
internal fun DataCollectionViewModel.resolveNextState(
    currentModuleState: DiagnosisModuleState = dataCollectionStates.value
): DiagnosisModuleState {

    return when (currentModuleState) {
        is DiagnosisModuleState.DiagnosisOption -> {
            DiagnosisModuleState.SaveState.Saving
        }

        is DiagnosisModuleState.SaveState -> resolveSavingState(currentModuleState)

        else -> {
            error("During DiagnosisFlow - ${currentModuleState::class.simpleName} ($currentModuleState) needs handling or something else is wrong.")
        }
    }
}

/**
 * Error yields an equal copy, Saving stays Saving and Success ends the module; the when needs no
 * else because SaveState is sealed.
 */
private fun resolveSavingState(state: DiagnosisModuleState.SaveState): DiagnosisModuleState {
    return when (state) {
        is DiagnosisModuleState.SaveState.Error -> state.copy()
        is DiagnosisModuleState.SaveState.Saving -> DiagnosisModuleState.SaveState.Saving
        is DiagnosisModuleState.SaveState.Success -> DiagnosisModuleState.EndOfDiagnosisModule
    }
}
