/*
 * A wizard step that records a yes/no choice about phone numbers. Render keeps a nullable Boolean,
 * seeded from viewModel.telephonySelection, in saveable state and shows it through
 * PhoneNumbersSelectionContent. It enables forward once the choice is non-null and mirrors it into
 * selectedChoice. onRefresh then passes that choice to setHasPhoneNumbers.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import stephandler.StepHandler
import app.wizard.WizardStep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import de.zalriza.android.one.pelririo.PelriRioViewModel

internal class WizardStepTelephonySetupSelection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_mobile_phone_select_required",
    screenName = "ee_screen_mobile_telephony_setup_selection",
) {
    companion object

    /**
     * Null means nothing is chosen yet. Render overwrites it on each composition, and the
     * selection callback overwrites it on each change.
     */
    private var selectedChoice: Boolean? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        viewModel.getInternetRoutes().collectAsState()

        val currentChoice = rememberSaveable {
            // Read only when the state is first created; rememberSaveable then keeps the user's
            // choice across recreation instead of rereading telephonySelection.
            mutableStateOf(viewModel.telephonySelection.value)
        }
        selectedChoice = currentChoice.value
        // Any non-null choice, true or false, enables forward.
        stepHandler.setCanGoForward(currentChoice.value != null)
        PhoneNumbersSelectionContent(
            currentChoice.value,
            {
                selectedChoice = it
                currentChoice.value = it
            },
        )
    }

    override fun onRefresh() {
        // selectedChoice follows the choice shown on screen, including one restored from
        // telephonySelection, so it is set whenever forward is enabled.
        viewModel.setHasPhoneNumbers(selectedChoice!!)
        // Runs after setHasPhoneNumbers, so the base refresh sees the updated choice.
        super.onRefresh()
    }
}
