/*
 * Keeps the BranoLia registration choice (an enabled flag and an address) and publishes the
 * module's progress as a StateFlow of ModuleState. setRegisterState seeds these values, moves to
 * the email-entry state and starts one collector that pushes each observed state onto
 * stateHistory. After that, updateAddress, setState and onSetupComplete move the state.
 * setRestartTimeoutCallback runs the registration use case and maps its results onto saving
 * states.
 */
package de.zalriza.android.one.pelririo.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.quadetix.QuadeTixRegistration
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.BoxHostUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import branolia.flow.ModuleState
import branolia.flow.resolveModuleState
import app.mesh.config.InitialSetupError
import device.info.StepStatus
import statenavigation.resolveTargetState
import java.util.Stack

/**
 * Holds the BranoLia registration choice and drives the module state; states are recorded in
 * stateHistory only after setRegisterState starts the observer.
 */
internal class BranoLiaModuleViewModelImpl(
    useCaseProvider: ParameterizedComponentProvider,
    private val errorSink: MutableSharedFlow<InitialSetupError>
) : ViewModel(),
    ConnectionSetupViewModel {

    var branoLiaAddress: String? = null
        private set
    var registerEnabled = false
        private set
    /**
     * Collector started by setRegisterState, kept so that a repeated call does not start a second
     * one while the first is active.
     */
    private var stateObserverJob: Job? = null
    override var setupState: StepStatus? = null
        private set
    private val setupUseCase = useCaseProvider.provide(BoxHostUseCase::class)
    private val branoLiaUseCase = useCaseProvider.provide(QuadeTixRegistration::class)
    private val state = MutableStateFlow<ModuleState>(ModuleState.UnknownState)
    override val stateFlow: StateFlow<ModuleState> = state
    /**
     * Only that collector fills this stack, so it stays empty until setRegisterState has run, and
     * setState hands it to resolveTargetState.
     */
    private val stateHistory = Stack<ModuleState>()

    override val moduleStateHistory get() = stateHistory
    override val address get() = branoLiaAddress
    override val isRegisterEnabled get() = registerEnabled

    override fun onSetupComplete() {
        val oldState = state.value
        val newState = resolveModuleState()
        Logger.log(TAG, "${oldState.describe()} has triggered a simple module state change to $newState.")
        state.value = newState
    }

    override fun setRestartTimeoutCallback(onRestartTimeout: () -> Unit) {
        viewModelScope.launch {
            // The flag and address are read when the collection starts, and each call launches
            // another collection in viewModelScope.
            branoLiaUseCase.register(registerEnabled, branoLiaAddress, onRestartTimeout).collect {
                when (it) {
                    is DomainResult.ErrorResult -> {
                        // The error reaches the shared sink before the state turns to ErrorState,
                        // because emit returns first.
                        errorSink.emit(InitialSetupError(it.exception, isInternetConfigurationDone = true, canReEnterData = true))
                        state.value = ModuleState.SavingState.ErrorState(true)
                    }

                    is DomainResult.LoadingResult -> {
                        state.value = ModuleState.SavingState.SavingInProgressState
                    }

                    is DomainResult.SuccessResult -> {
                        state.value = ModuleState.SavingState.SavingSuccessState
                    }
                }
            }
        }
    }


    override fun setState(targetState: ModuleState?) {
        // When resolveTargetState yields null, the flow falls back to the email step with the
        // current box host, and the rest of the method is skipped.
        val newState = resolveTargetState(stateHistory, targetState, state.value) ?: run {
            state.value = ModuleState.RequireEmailState(setupUseCase.getBoxHost())
            return
        }
        state.value = newState
        state.value = resolveModuleState()
    }

    override fun setSetupState(setupState: StepStatus?) {
        Logger.log(TAG, "update setupstate from ${this.setupState} to $setupState")
        this.setupState = setupState
    }

    override fun updateAddress(enabled: Boolean, address: String?) {
        this.registerEnabled = enabled
        this.branoLiaAddress = address
        Logger.log(TAG, "update branoLia-selection with enabled=$enabled and address=$address")
        state.value = resolveModuleState()
    }

    override fun setRegisterState(registerEnabled: Boolean, setupState: StepStatus?, address: String?) {
        with(Logger) {
            log(TAG, """
                |BranoLiaModule will be initialized with
                | registerEnabled: $registerEnabled,
                | address: $address,
                | setupState: $setupState
            """.trimMargin())
        }

        // A TO_DO step forces registration on. For example, registerEnabled=false with setupState
        // TO_DO gives true, while any other step keeps the passed flag.
        this.registerEnabled = setupState == StepStatus.TO_DO || registerEnabled
        Logger.log(TAG, "registerEnabled set from $registerEnabled to ${this.registerEnabled} during initialize BranoLiaModule")
        this.branoLiaAddress = address
        this.setupState = setupState
        state.value = ModuleState.RequireEmailState(setupUseCase.getBoxHost())

        stateObserverJob?.let {
            // An active observer is reused, so repeated calls do not add a collector that would
            // record every state twice.
            if (it.isActive) return
        }
        stateObserverJob = viewModelScope.launch {
            // A StateFlow delivers its current value on subscription and afterwards only changed
            // values, so equal consecutive assignments add no history entry.
            stateFlow.collect {
                stateHistory.add(it)
                Logger.log("WifiModuleViewModelImpl", "current flow is BranoLiaFlow with state $it")
            }
        }
    }

    internal companion object {
        private const val TAG = "BranoLiaModuleViewModel"
    }
}
