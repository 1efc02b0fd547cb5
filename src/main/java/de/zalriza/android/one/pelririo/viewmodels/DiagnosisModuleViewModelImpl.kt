/*
 * Holds the user's diagnosis-data choice for a setup step and publishes it as DiagnosisModuleState
 * values in a StateFlow. updateDataCollectionState has to run first: it sets the two flags that
 * the other methods read, publishes the first DiagnosisOption and starts one collector that pushes
 * each observed state onto diagnosisStateHistory. The other methods then move the state with
 * resolveNextState or nextState. setRestartTimeout starts the save, and SaveDiagnosisCollector
 * turns its results into Saving, Success or Error, sending errors to errorSink as well.
 */
package de.zalriza.android.one.pelririo.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pelririo.DataCollectionFlowSource
import app.mesh.config.InitialSetupError
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.BoxHostUseCase
import device.info.StepStatus
import diagnosis.DiagnosisModuleState
import diagnosis.DiagnosisModuleState.DiagnosisOption
import diagnosis.DiagnosisModuleState.SaveState.Error
import diagnosis.DiagnosisModuleState.SaveState.Saving
import diagnosis.DiagnosisModuleState.SaveState.Success
import diagnosis.DiagnosisModuleState.StatusUnknown
import diagnosis.resolveNextState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import navigation.nextState
import java.util.Stack
import kotlin.properties.Delegates

/**
 * ViewModel implementation for the diagnosis/data collection step during initial box setup.
 *
 * Saves the diagnosis setting through [DataCollectionFlowSource] and coordinates local
 * state transitions.
 *
 * @param useCaseProvider Provides [BoxHostUseCase] and [app.pelririo.DataCollectionFlowSource].
 * @param errorSink Receives the errors that occur while saving the diagnosis setting.
 */
class DiagnosisModuleViewModelImpl(
    useCaseProvider: ParameterizedComponentProvider,
    private val errorSink: MutableSharedFlow<InitialSetupError>,
) : DataCollectionViewModel, ViewModel() {

    /**
     * The history collector started by updateDataCollectionState; keeping it lets repeated calls
     * skip launching a second one, which would add every state to the history twice.
     */
    private var diagnosisModuleStateObserverJob: Job? = null

    override var diagnosisSetupState: StepStatus? = null

    /**
     * Starts as StatusUnknown until updateDataCollectionState publishes the first DiagnosisOption;
     * exposed read-only through dataCollectionStates.
     */
    private val diagnosisModuleState = MutableStateFlow<DiagnosisModuleState>(StatusUnknown)
    override val dataCollectionStates: StateFlow<DiagnosisModuleState> = diagnosisModuleState

    /**
     * Filled only by DiagnosisStateCollector, oldest state first; changeDataCollectionState hands
     * it to nextState.
     */
    override val diagnosisStateHistory = Stack<DiagnosisModuleState>()

    /**
     * Reading this before updateDataCollectionState or setDataCollectionEnabled has assigned it
     * throws IllegalStateException, so setRestartTimeout and changeDataCollectionState must come
     * later.
     */
    private var isSendDiagnosisDataEnabled: Boolean by Delegates.notNull()

    /**
     * Assigned only in updateDataCollectionState, so every reader depends on that call having run.
     */
    private var isAvmDataCollectionActive: Boolean by Delegates.notNull()

    private val boxHostUseCase: BoxHostUseCase = useCaseProvider.provide(BoxHostUseCase::class)

    private val dataCollectionFlowSource: DataCollectionFlowSource =
        useCaseProvider.provide(DataCollectionFlowSource::class)

    override fun setRestartTimeout(
        onRestartTimeout: () -> Unit,
    ) {
        // Every call launches another collection, and the two flags are read at call time, so
        // later changes do not reach a save already started.
        viewModelScope.launch {
            dataCollectionFlowSource.observeDataCollection(
                sendDiagnosisData = isSendDiagnosisDataEnabled,
                isDataCollectionActive = isAvmDataCollectionActive,
                onRestartTimeout = onRestartTimeout,
            ).collect(SaveDiagnosisCollector())
        }
    }

    override fun setDataCollectionEnabled(enabled: Boolean) {
        isSendDiagnosisDataEnabled = enabled
        // Publishes the option with the new flag before resolveNextState picks the state that
        // replaces it straight away.
        diagnosisModuleState.value = DiagnosisOption(
            sendDiagnosisDataEnabled = enabled,
            isAvmDataCollectionActive = isAvmDataCollectionActive,
            boxHost = boxHostUseCase.getBoxHost(),
        )
        val toState = resolveNextState()
        diagnosisModuleState.value = toState
    }

    override fun resetDataCollection() {
        val fromState = diagnosisModuleState.value
        // Unlike setDataCollectionEnabled, this changes no flag and only moves to whatever
        // resolveNextState returns.
        val nextState = resolveNextState()
        Logger.log(
            "DiagnosisModuleViewModel",
            "${fromState.route} has triggered a simple module state change to $nextState."
        )
        diagnosisModuleState.value = nextState
    }

    override fun updateDataCollectionState(
        avmDataCollectionEnabled: Boolean,
        isAvmDataCollectionActive: Boolean,
        setupState: StepStatus?,
    ) {
        Logger.log(
            "DiagnosisModuleViewModel",
            """DiagnosisModuleViewModel will be initialized with
                      | avmDataCollectionEnabled: $avmDataCollectionEnabled,
                      | isAvmDataCollectionActive: $isAvmDataCollectionActive,
                      | setupState: $setupState,
                  """.trimMargin()
        )

        // An active collection forces sending on: active true with enabled false still stores
        // true, and only with active false does the enabled argument count.
        this.isSendDiagnosisDataEnabled = if (isAvmDataCollectionActive) {
            true
        } else {
            avmDataCollectionEnabled
        }
        this.isAvmDataCollectionActive = isAvmDataCollectionActive
        this.diagnosisSetupState = setupState

        diagnosisModuleState.value = DiagnosisOption(
            sendDiagnosisDataEnabled = this.isSendDiagnosisDataEnabled,
            isAvmDataCollectionActive = isAvmDataCollectionActive,
            boxHost = boxHostUseCase.getBoxHost(),
        )
        // The check is true for a null job and for a finished or cancelled one, so only in those
        // cases is a new collector launched.
        if (diagnosisModuleStateObserverJob?.isActive != true) {
            diagnosisModuleStateObserverJob = viewModelScope.launch {
                dataCollectionStates.collect(DiagnosisStateCollector())
            }
        }
    }

    override fun changeDataCollectionState(targetState: DiagnosisModuleState?) {
        val nextState = nextState(diagnosisStateHistory, targetState, diagnosisModuleState.value)
        // With no next state, the current option is published again from the stored flags instead
        // of the module moving on.
        if (nextState == null) {
            diagnosisModuleState.value = DiagnosisOption(
                sendDiagnosisDataEnabled = this.isSendDiagnosisDataEnabled,
                isAvmDataCollectionActive = this.isAvmDataCollectionActive,
                boxHost = boxHostUseCase.getBoxHost(),
            )
            return
        }

        diagnosisModuleState.value = nextState
        // As in setDataCollectionEnabled, the target state is published first and then replaced by
        // what resolveNextState returns.
        val toState = resolveNextState()
        diagnosisModuleState.value = toState
    }

    private inner class DiagnosisStateCollector : FlowCollector<DiagnosisModuleState> {
        override suspend fun emit(value: DiagnosisModuleState) {
            // Only states this collector actually receives are recorded; a StateFlow skips a value
            // equal to the previous one and can conflate quick successive updates.
            diagnosisStateHistory.add(value)
            Logger.log(
                "DiagnosisModuleViewModel",
                "current flow is DiagnosisFlow with state $value"
            )
        }
    }

    private inner class SaveDiagnosisCollector : FlowCollector<DomainResult<Unit>> {
        override suspend fun emit(value: DomainResult<Unit>) {
            when (value) {
                is DomainResult.LoadingResult -> {
                    diagnosisModuleState.value = Saving
                }
                is DomainResult.SuccessResult -> {
                    diagnosisModuleState.value = Success
                }
                is DomainResult.ErrorResult -> {
                    // The error goes to the sink before the state becomes Error, with
                    // canReEnterData false in both places so the two agree.
                    errorSink.emit(
                        InitialSetupError(
                            exception = value.exception,
                            isInternetConfigurationDone = false,
                            canReEnterData = false,
                        )
                    )
                    diagnosisModuleState.value = Error(canReEnterData = false)
                }
            }
        }

    }

    companion object
}
