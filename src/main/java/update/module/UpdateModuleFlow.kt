/*
 * Computes the update module's next state from its current one, which defaults to the view model's
 * state.value, and does not store the result. A check moves to a found update, then to performing,
 * then to finishing, with isActive() and isLoading() choosing between branches. Loading and Error
 * states map to themselves, and UpdateFinished leads to EndOfUpdateModule.
 */
package update.module

import de.zalriza.android.one.pelririo.viewmodels.UpdateModuleViewModel

private fun UpdateModuleViewModel.reduceUpdateCheck(loadingState: UpdateModuleState.UpdateCheck): UpdateModuleState {
    return when (loadingState) {
        UpdateModuleState.UpdateCheck.Error -> {
            UpdateModuleState.UpdateCheck.Error
        }

        UpdateModuleState.UpdateCheck.Loading -> {
            UpdateModuleState.UpdateCheck.Loading
        }

        is UpdateModuleState.UpdateCheck.Success -> {
            // The Success payload is never read; only isActive() decides whether an update is
            // offered or the module finishes.
            if (isActive())
                UpdateModuleState.FoundAvailableUpdate
            else UpdateModuleState.UpdateFinished
        }
    }
}

private fun UpdateModuleViewModel.reduceUpdatePerform(loadingState: UpdateModuleState.UpdatePerform): UpdateModuleState {
    return when (loadingState) {
        UpdateModuleState.UpdatePerform.Error -> UpdateModuleState.UpdatePerform.Error
        UpdateModuleState.UpdatePerform.Loading -> UpdateModuleState.UpdatePerform.Loading
        UpdateModuleState.UpdatePerform.Success -> UpdateModuleState.UpdateFinished
    }
}


fun UpdateModuleViewModel.reduceState(currentModuleState: UpdateModuleState = state.value): UpdateModuleState {
    return when (currentModuleState) {
        is UpdateModuleState.UpdateCheck -> reduceUpdateCheck(currentModuleState)

        is UpdateModuleState.FoundAvailableUpdate -> {
            if (isLoading()) UpdateModuleState.UpdatePerform.Loading
            else UpdateModuleState.UpdateFinished
        }

        is UpdateModuleState.UpdatePerform -> reduceUpdatePerform(currentModuleState)

        is UpdateModuleState.UpdateFinished -> UpdateModuleState.EndOfUpdateModule

        else -> {
            // Reached for EndOfUpdateModule and StatusUnknown, which have no successor here.
            throw IllegalStateException(
                "During UpdateModuleFlow - ${currentModuleState::class.simpleName} ($currentModuleState) needs handling or something else is wrong."
            )
        }
    }
}
