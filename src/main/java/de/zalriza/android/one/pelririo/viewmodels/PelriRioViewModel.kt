/*
 * Declares the contract for the telephony setup view model. It covers navigation through a
 * module-state flow with a back stack, the current setup status, phone accounts turned into steps,
 * and a restart-timeout callback.
 */
package de.zalriza.android.one.pelririo.viewmodels

import app.telephony.model.PhoneAccount
import telephony.setup.state.ModuleState
import device.info.StepStatus
import telephony.SupportedTelephonyNumber
import java.util.Stack
import kotlinx.coroutines.flow.StateFlow

interface PelriRioViewModel {
    val backStack: Stack<ModuleState>
    val moduleState: StateFlow<ModuleState>

    val steps: List<PhoneAccount>
    /**
     * As an extension declared inside the interface, this can only be called where an
     * implementation is the receiver in scope.
     */
    fun List<PhoneAccount>.mapToSteps(): List<SupportedTelephonyNumber>

    fun updateSetupState(newSetupState: StepStatus?)
    fun applySetupState(setupState: StepStatus?)
    val setupState: StepStatus?

    fun registerOnRestartTimeout(onRestartTimeout: () -> Unit)

    fun resetFlow()
    fun navigateTo(targetState: ModuleState?)

    fun goBack()
}

/** The telephony module's contract under the name the setup screen's view model gives it. */
typealias TelephonyModuleViewModel = PelriRioViewModel
