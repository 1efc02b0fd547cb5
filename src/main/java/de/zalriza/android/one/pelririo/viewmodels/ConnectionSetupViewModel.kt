package de.zalriza.android.one.pelririo.viewmodels

import branolia.flow.ModuleState
import device.info.StepStatus
import kotlinx.coroutines.flow.StateFlow
import java.util.Stack

/**
 * Public API of the view model for the connection step of the initial box setup.
 */
interface ConnectionSetupViewModel {
    fun setRestartTimeoutCallback(onRestartTimeout: () -> Unit)

    val setupState: StepStatus?

    fun setSetupState(setupState: StepStatus?)

    fun setState(targetState: ModuleState?)

    val address: String?

    val isRegisterEnabled: Boolean

    /**
     * Sets the register flag, step status and address in one call, unlike setSetupState and
     * updateAddress.
     */
    fun setRegisterState(
        registerEnabled: Boolean,
        setupState: StepStatus?,
        address: String?,
    )

    fun updateAddress(
        enabled: Boolean,
        address: String?,
    )

    fun onSetupComplete()

    /** Navigation history of [ModuleState] states. */
    val moduleStateHistory: Stack<ModuleState>

    /**
     * Read-only flow, kept separate from the mutable moduleStateHistory stack.
     */
    val stateFlow: StateFlow<ModuleState>
}

/** The e-mail registration module's contract under the name the setup screen's view model gives it. */
typealias BranoLiaModuleViewModel = ConnectionSetupViewModel
