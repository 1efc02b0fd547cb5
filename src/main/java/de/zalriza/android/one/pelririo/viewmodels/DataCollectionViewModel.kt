package de.zalriza.android.one.pelririo.viewmodels

import device.info.StepStatus
import diagnosis.DiagnosisModuleState
import java.util.Stack
import kotlinx.coroutines.flow.StateFlow

interface DataCollectionViewModel {

    /**
     * Nullable, unlike wifiSetupState, so this module may have no setup state.
     */
    var diagnosisSetupState: StepStatus?

    val diagnosisStateHistory: Stack<DiagnosisModuleState>

    val dataCollectionStates: StateFlow<DiagnosisModuleState>

    fun changeDataCollectionState(targetState: DiagnosisModuleState?)

    /**
     * Both flags arrive with the setup state, so one call can change all three.
     */
    fun updateDataCollectionState(
        avmDataCollectionEnabled: Boolean,
        isAvmDataCollectionActive: Boolean,
        setupState: StepStatus?
    )

    fun resetDataCollection()

    fun setDataCollectionEnabled(enabled: Boolean)

    fun setRestartTimeout(onRestartTimeout: () -> Unit)
}

/** The diagnosis module's contract under the name the setup screen's view model gives it. */
typealias DiagnosisModuleViewModel = DataCollectionViewModel
