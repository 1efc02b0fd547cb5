/*
 * Holds the update step's state in a StateFlow and moves it according to the update-information
 * and box-restart use cases, whose Loading, Success and Error results each map to a matching
 * UpdateModuleState. Errors are also emitted to the shared errorSink, together with a retry action
 * that calls the same method again. setSetupStateSilently starts a collector that pushes every
 * observed state onto stateHistory, so history is recorded only after it has run. transitionTo
 * reads that history to go back. updateInfo, filled by a successful check, backs isActive and
 * getErrorState.
 */
package de.zalriza.android.one.pelririo.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import navigation.popPreviousState
import app.mesh.config.InitialSetupError
import app.update.Priority
import app.update.UpdateEntry
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.update.BoxRestartUseCase
import de.zalriza.android.branolia.pelririo.usecases.update.GetUpdateInformationUseCase
import device.info.StepStatus
import java.util.Stack
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import update.module.UpdateModuleState
import update.module.reduceState

internal class UpdateModuleViewModelImpl(
    useCaseProvider: ParameterizedComponentProvider,
    private val errorSink: MutableSharedFlow<InitialSetupError>
) : ViewModel(), UpdateModuleViewModel {

    /**
     * currentState reads this value: null yields UpdateFinished, and any non-null status yields
     * UpdateCheck.Loading.
     */
    var setupState: StepStatus? = null
    private val mutableState = MutableStateFlow<UpdateModuleState>(UpdateModuleState.StatusUnknown)
    override val state: StateFlow<UpdateModuleState> = mutableState
    /**
     * Assigned only in setSetupStateSilently, which checks isInitialized before it reads the job.
     */
    private lateinit var updateModuleStateObserverJob: Job
    private val updateUseCase: GetUpdateInformationUseCase =
        useCaseProvider.provide(GetUpdateInformationUseCase::class)
    private val updateCheckUseCase: BoxRestartUseCase =
        useCaseProvider.provide(BoxRestartUseCase::class)
    /**
     * Set only by a successful update check and never cleared, so it stays null until one
     * succeeds.
     */
    private var updateInfo: UpdateEntry? = null
    /**
     * Stays null until setPerformFlag is called, and isLoading treats null the same as false.
     */
    private var performUpdate: Boolean? = null
    /**
     * Filled only by the observer job. Because StateFlow is conflated, states replaced faster than
     * the collector runs may never be pushed.
     */
    override val stateHistory = Stack<UpdateModuleState>()

    private fun currentState(): UpdateModuleState {
        return when (setupState) {
            null -> UpdateModuleState.UpdateFinished
            else -> UpdateModuleState.UpdateCheck.Loading
        }
    }

    /**
     * Each call launches a separate collection of the restart flow. Calling it again while a
     * collection is running leaves two collections writing to mutableState.
     */
    override fun runTelbeViaFirmwareUpdate(onRestartTimeout: () -> Unit) {
        viewModelScope.launch {
            updateCheckUseCase.restartBox(onRestartTimeout).collect { result ->
                when (result) {
                    is DomainResult.LoadingResult -> {
                        mutableState.value = UpdateModuleState.UpdatePerform.Loading
                    }

                    is DomainResult.SuccessResult -> {
                        mutableState.value = UpdateModuleState.UpdatePerform.Success
                    }

                    is DomainResult.ErrorResult -> {
                        // The error is emitted to the sink before the state turns to Error.
                        // Retrying starts a new call that wraps the same timeout callback.
                        errorSink.emit(
                            InitialSetupError(
                                exception = result.exception,
                                isInternetConfigurationDone = true,
                                canReEnterData = false,
                                actionToRetry = { runTelbeViaFirmwareUpdate { onRestartTimeout() } }
                            )
                        )
                        mutableState.value = UpdateModuleState.UpdatePerform.Error
                    }
                }
            }
        }
    }

    /**
     * When popPreviousState returns a state, that state is set and then replaced by reduceState().
     * When it returns null, the state falls back to the setupState-based default.
     */
    override fun transitionTo(targetState: UpdateModuleState?) {
        popPreviousState(stateHistory, targetState, mutableState.value)
            ?.also {
                mutableState.value = it
                // Overwrites the value set just before it, so collectors may only ever see this
                // second value.
                mutableState.value = reduceState()
            } ?: run {
            mutableState.value = currentState()
        }
    }

    /**
     * Unlike setSetupStateSilently, this takes a non-null status, so it always resets to
     * UpdateCheck.Loading.
     */
    override fun applyUpdateSetupState(setupState: StepStatus) {
        this.setupState = setupState
        mutableState.value = currentState()
    }

    override fun setSetupStateSilently(setupState: StepStatus?) {
        Logger.log(
            TAG,
            """UpdateModuleViewModel will be initialized with
                      | setupState: $setupState,
                  """.trimMargin()
        )

        this.setupState = setupState

        // The observer is started on the first call and restarted only if the earlier job has
        // completed or been cancelled. While it is active, a repeat call just updates setupState
        // and the state.
        if (!::updateModuleStateObserverJob.isInitialized || !updateModuleStateObserverJob.isActive) {
            updateModuleStateObserverJob = viewModelScope.launch {
                state.collect { updateModuleState: UpdateModuleState ->
                    stateHistory.add(updateModuleState)
                    Logger.log(
                        TAG,
                        "current flow is UpdateModuleFlow with state $updateModuleState"
                    )
                }
            }
        }

        mutableState.value = currentState()
    }

    override fun loadTelbeViaUpdateInformation(onRestartTimeout: () -> Unit) {
        viewModelScope.launch {
            // It follows the same result mapping as runTelbeViaFirmwareUpdate, but for the check
            // phase, and it also keeps the fetched entry.
            updateUseCase.observeUpdateInformation(onRestartTimeout).collect { result ->
                when (result) {
                    is DomainResult.LoadingResult -> {
                        mutableState.value = UpdateModuleState.UpdateCheck.Loading
                    }

                    is DomainResult.SuccessResult -> {
                        updateInfo = result.data
                        mutableState.value = UpdateModuleState.UpdateCheck.Success(updateInfo)
                    }

                    is DomainResult.ErrorResult -> {
                        errorSink.emit(
                            InitialSetupError(
                                exception = result.exception,
                                isInternetConfigurationDone = true,
                                canReEnterData = false,
                                actionToRetry = { loadTelbeViaUpdateInformation { onRestartTimeout() } }
                            )
                        )
                        mutableState.value = UpdateModuleState.UpdateCheck.Error
                    }
                }
            }
        }
    }

    override fun setPerformFlag(perform: Boolean) {
        performUpdate = perform
    }

    override fun isActive(): Boolean {
        // True only when a fetched entry has a non-null detail and URGENT priority. With no entry,
        // null != null is false, so it returns false.
        return updateInfo?.detail != null && updateInfo?.priority == Priority.URGENT
    }

    override fun isLoading(): Boolean {
        return performUpdate == true
    }

    override fun getErrorState(): UpdateEntry? {
        return updateInfo
    }

    override fun reloadState() {
        // The state before the change is captured only so that the log can show the transition.
        val before = mutableState.value
        val after = reduceState()
        Logger.log(
            TAG,
            "${before.describe()} has triggered a simple module state change to $after."
        )
        mutableState.value = after
    }

    companion object {
        private const val TAG = "UpdateModuleViewModelImpl"
    }
}
