/*
 * Declares the contract for an update module's view model: an UpdateModuleState flow with its
 * Stack history, loading and activity queries, setup-state setters, and two actions that each take
 * a restart-timeout callback.
 */
package de.zalriza.android.one.pelririo.viewmodels

import app.update.UpdateEntry
import java.util.Stack
import kotlinx.coroutines.flow.StateFlow
import device.info.StepStatus
import update.module.UpdateModuleState

interface UpdateModuleViewModel {
    fun getErrorState(): UpdateEntry?

    val state: StateFlow<UpdateModuleState>

    fun isActive(): Boolean

    fun transitionTo(targetState: UpdateModuleState?)

    fun loadTelbeViaUpdateInformation(onRestartTimeout: () -> Unit)

    fun isLoading(): Boolean

    fun setPerformFlag(perform: Boolean)

    fun reloadState()

    fun applyUpdateSetupState(setupState: StepStatus)

    fun setSetupStateSilently(setupState: StepStatus?)

    fun runTelbeViaFirmwareUpdate(onRestartTimeout: () -> Unit)

    val stateHistory: Stack<UpdateModuleState>
}
