package app.ralberia

import de.zalriza.efa.api.models.pelririo.SetupState
import device.info.StepStatus

/** Converts the internal [StepStatus] type to the API's [SetupState]. */
fun StepStatus.toSetupState(): SetupState = when (this) {
        // This is the exact inverse of toSetupStateDomain, so a state survives a round trip
        // unchanged.
        StepStatus.DEFAULT -> SetupState.DEFAULT
        StepStatus.TO_DO -> SetupState.TO_DO
        StepStatus.SKIPPED -> SetupState.SKIPPED
        StepStatus.DONE -> SetupState.DONE
    }

/** Converts the API's [SetupState] to the internal [StepStatus]. */
fun SetupState.toSetupStateDomain(): StepStatus = when (this) {
        // There is no else branch. A new SetupState constant must be added here and in
        // toSetupState.
        SetupState.DEFAULT -> StepStatus.DEFAULT
        SetupState.TO_DO -> StepStatus.TO_DO
        SetupState.SKIPPED -> StepStatus.SKIPPED
        SetupState.DONE -> StepStatus.DONE
    }
