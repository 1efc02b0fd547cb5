/*
 * A wizard step for entering the number that the view model stores through updatePuk. Render seeds
 * the value from the mobile configuration's username, shows SetupPhoneNumbersScreen and enables
 * forward only when the value has at least MIN_LENGTH characters. It also copies the value into
 * phoneNumber so that onRefresh, which must run after Render, can hand it on.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import stephandler.StepHandler
import app.wizard.WizardStep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import de.zalriza.android.one.pelririo.PelriRioViewModel

internal class WizardStepSetupPhoneNumbers(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_mobile_phone_puk_input",
    screenName = "ee_screen_mobile_telephony_setup_input",
) {
    companion object {
        /**
         * Shared with the screen's validator. A 7-character value keeps forward disabled, and an
         * 8-character value enables it.
         */
        const val MIN_LENGTH = 8
    }

    private var phoneNumber: String? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        viewModel.getInternetRoutes().collectAsState()

        val phoneNumberState = rememberSaveable {
            mutableStateOf(viewModel.getMobileConfiguration().mobile?.username)
        }
        val currentPhoneNumber = phoneNumberState.value
        // Reassigned on every composition, so a restored or prefilled value reaches onRefresh
        // without any edit.
        phoneNumber = currentPhoneNumber
        // A null value counts as length 0, so a missing username keeps forward disabled.
        stepHandler.setCanGoForward((currentPhoneNumber?.length ?: 0) >= MIN_LENGTH)
        SetupPhoneNumbersScreen(
            currentPhoneNumber, {
                phoneNumber = it
                phoneNumberState.value = it
            },
        )
    }

    override fun onRefresh() {
        // phoneNumber mirrors the field's current value, including a prefilled one, so it holds a
        // valid entry once forward is enabled.
        viewModel.updatePuk(phoneNumber!!)
        // Called only after updatePuk, so the view model is updated before the base refresh runs.
        super.onRefresh()
    }
}
