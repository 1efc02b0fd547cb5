package de.zalriza.android.one.pelririo.viewmodels

import app.update.UpdateEntry
import java.util.Stack
import kotlinx.coroutines.flow.StateFlow
import device.info.StepStatus
import update.module.UpdateModuleState

/**
 * The update module's current state is exposed as a StateFlow. getStateHistory returns a Stack of
 * UpdateModuleState values.
 */
interface UpdateModuleViewModel {
    fun getErrorState(): UpdateEntry

    fun getState(): StateFlow<UpdateModuleState>

    fun isActive(): Boolean

    fun transitionTo(targetState: UpdateModuleState)

    fun setOnRestartTimeout(onRestartTimeout: () -> Unit)

    fun isLoading(): Boolean

    fun setErrorFlag(perform: Boolean)

    fun reloadState()

    fun applySetupState(setupState: StepStatus)

    fun setSetupStateSilently(setupState: StepStatus)

    fun setRestartTimeoutHandler(onRestartTimeout: () -> Unit)

    fun getStateHistory(): Stack<UpdateModuleState>
}
