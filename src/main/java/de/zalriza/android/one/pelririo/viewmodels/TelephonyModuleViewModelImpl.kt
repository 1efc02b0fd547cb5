/*
 * Drives a telephony setup module's screen state through one MutableStateFlow of ModuleState,
 * exposed read-only, whose values are pushed onto a Stack by a collector job that applySetupState
 * starts. resetFlow waits five seconds, loads phone accounts into telephonyList and setupState,
 * then picks a provisioned or not-provisioned state. registerOnRestartTimeout passes those same
 * accounts to the apply use case and maps its results to saving, done or error states. Errors from
 * either use case go to the shared error sink, with retry wired to resetFlow and skip wired to
 * EndOfModule.
 */
package de.zalriza.android.one.pelririo.viewmodels

import app.telephony.model.PhoneAccount
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.telephony.ApplyTelephonyConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.telephony.GetTelephonyConfigurationUseCase
import app.mesh.config.InitialSetupError
import java.util.Stack
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import navigation.navigateToState
import telephony.SetupState2.SUCCESS
import telephony.SupportedTelephonyNumber
import device.info.StepStatus
import telephony.setup.state.ModuleState
import state.mapModuleState

internal class TelephonyModuleViewModelImpl(
    useCaseProvider: ParameterizedComponentProvider,
    private val errorSink: MutableSharedFlow<InitialSetupError>,
) : ViewModel(), TelephonyModuleViewModel {
    companion object

    private val loadConfigUseCase: GetTelephonyConfigurationUseCase =
        useCaseProvider.provide(GetTelephonyConfigurationUseCase::class)
    private val saveConfigUseCase: ApplyTelephonyConfigurationUseCase =
        useCaseProvider.provide(ApplyTelephonyConfigurationUseCase::class)

    /**
     * Filled only by a successful load in resetFlow; before that, registerOnRestartTimeout sends
     * an empty list through steps.
     */
    private var telephonyList: List<PhoneAccount> = emptyList()

    private val stateFlow: MutableStateFlow<ModuleState> =
        MutableStateFlow(ModuleState.StatusUnknown)
    private val state: StateFlow<ModuleState> = stateFlow

    /**
     * Grows only from the observer job; StateFlow drops a value equal to the current one, so
     * repeating the same assignment adds no entry.
     */
    private val stateHistory = Stack<ModuleState>()
    override val backStack: Stack<ModuleState>
        get() = stateHistory

    override val moduleState: StateFlow<ModuleState>
        get() = state

    override val steps: List<PhoneAccount>
        get() = telephonyList

    /**
     * Null number lists, null entries and null or blank labels are dropped, and the rest become
     * read-only SUCCESS rows: an account with labels "A" and "" plus an account with null numbers
     * gives one row, "A".
     */
    override fun List<PhoneAccount>.mapToSteps(): List<SupportedTelephonyNumber> =
        fold(mutableListOf<SupportedTelephonyNumber>()) { acc, phoneAccount ->
            phoneAccount.numbers?.filterNotNull()?.filter { accountNumber ->
                !accountNumber.displayLabel.isNullOrBlank()
            }
                ?.map { accountNumber ->
                    SupportedTelephonyNumber(
                        number = accountNumber.displayLabel!!,
                        isReadOnly = true,
                        setupState = SUCCESS,
                    )
                }?.let { acc.addAll(it) }

            acc
        }

    override fun updateSetupState(newSetupState: StepStatus?) {
        setupState = newSetupState
    }

    override var setupState: StepStatus? = null
        /**
         * The setter is private, but updateSetupState and the success branch of resetFlow still
         * replace the value.
         */
        private set

    override fun applySetupState(setupState: StepStatus?) {
        Logger.instance.log(
            message = """TelephonyModuleViewModel will be initialized with
                      | setupState: $setupState,
                  """.trimMargin(),
            tag = "TelephonyModuleViewModel",
        )

        this.setupState = setupState
        // Loading is set before the guard, so every call resets the screen even when the observer
        // is already running.
        stateFlow.value = ModuleState.NumberLoadingState.Loading
        // Keeps a single collector; a second active one would push every state onto backStack
        // twice.
        if (::telephonyModuleStateObserverJob.isInitialized && telephonyModuleStateObserverJob.isActive) {
            return
        }
        telephonyModuleStateObserverJob = viewModelScope.launch {
            moduleState.collect { modelState ->
                backStack.add(modelState)
                Logger.instance.log(
                    message = "current flow is TelephonyFlow with state $modelState",
                    tag = "TelephonyModuleViewModel",
                )
            }
        }
    }

    override fun registerOnRestartTimeout(onRestartTimeout: () -> Unit) {
        viewModelScope.launch {
            // Each emission of the apply call is mapped in turn, so the screen moves through
            // Saving before ending in SetupDone or the error state.
            saveConfigUseCase.configure(steps, onRestartTimeout).collect { updateResult ->
                when (updateResult) {
                    is DomainResult.ErrorResult -> {
                        // The error is emitted before the state changes; its retry reloads through
                        // resetFlow, including the five-second wait.
                        errorSink.emit(
                            InitialSetupError(
                                exception = updateResult.exception,
                                isInternetConfigurationDone = true,
                                canReEnterData = false,
                                actionToRetry = { resetFlow() },
                                onSkipModule = { stateFlow.value = ModuleState.EndOfModule },
                            )
                        )
                        // Save errors pass true here, while load errors in resetFlow pass false.
                        stateFlow.value =
                            ModuleState.DisplaySetupState.DisplaySetupErrorState(true)
                    }

                    is DomainResult.LoadingResult -> {
                        stateFlow.value = ModuleState.DisplaySetupState.Saving
                    }

                    is DomainResult.SuccessResult -> {
                        stateFlow.value = ModuleState.DisplaySetupState.SetupDone
                    }
                }
            }
        }
    }

    override fun resetFlow() {
        viewModelScope.launch {
            // Every load, including retries from the error sink, starts after a fixed 5000 ms
            // wait.
            delay(5000)
            loadConfigUseCase.observeConfiguration().collect { useCaseResult ->
                when (useCaseResult) {
                    is DomainResult.ErrorResult -> {
                        errorSink.emit(
                            InitialSetupError(
                                exception = useCaseResult.exception,
                                isInternetConfigurationDone = true,
                                canReEnterData = false,
                                actionToRetry = { resetFlow() },
                                onSkipModule = { stateFlow.value = ModuleState.EndOfModule },
                            )
                        )
                        stateFlow.value =
                            ModuleState.NumberLoadingState.NumberLoadingErrorState(false)
                    }

                    is DomainResult.LoadingResult -> {
                        stateFlow.value = ModuleState.NumberLoadingState.Loading
                    }

                    is DomainResult.SuccessResult -> {
                        val phoneNumbersList = useCaseResult.data
                        // A success overwrites setupState with the loaded status, or with null
                        // when the result carries no data.
                        setupState = phoneNumbersList?.status
                        telephonyList = phoneNumbersList?.items ?: emptyList()
                        // steps reads the telephonyList just assigned, so null data or null items
                        // give NoProvisionedNumbers.
                        stateFlow.value = if (steps.isNotEmpty()) {
                            ModuleState.NumberLoadingState.HasProvisionedNumbers(phoneNumbersList?.items)
                        } else {
                            ModuleState.NumberLoadingState.NoProvisionedNumbers
                        }
                    }
                }
            }
        }
    }

    override fun navigateTo(targetState: ModuleState?) {
        // The next state is derived from the history, the requested target and the current value;
        // a null result falls back to Loading.
        val nextState = navigateToState(backStack, targetState, stateFlow.value)
        if (nextState == null) {
            stateFlow.value = ModuleState.NumberLoadingState.Loading
        } else {
            stateFlow.value = nextState
            // The final value comes from mapModuleState, so nextState is only intermediate, and a
            // collector may never see it because StateFlow keeps only the latest value.
            stateFlow.value = mapModuleState()
        }
    }

    override fun goBack() {
        val currentState = stateFlow.value
        // Leaves backStack as it is; the new state comes only from mapModuleState.
        val newState = mapModuleState()

        Logger.instance.log(
            message = "${currentState.route} has triggered a simple module state change to $newState.",
            tag = "TelephonyModuleViewModel",
        )
        stateFlow.value = newState
    }

    /**
     * Assigned on the first applySetupState call; the isInitialized check there prevents reading
     * it before that.
     */
    private lateinit var telephonyModuleStateObserverJob: Job
}
