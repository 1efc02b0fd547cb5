/*
 * Runs WizardScreen in a ComposeHost over a WizardViewModel with two flows: one Page in "first",
 * then a FinishPage in "last". The Page enables Next each time it renders; the FinishPage hides
 * both wizard buttons and calls goToNextStep from its own "Done" button. The closed flag, set by
 * onCancel, is how the test sees that moving past the last step ends the wizard.
 */
package de.zalriza.android.adc.wizard

import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.wizard.WizardFlow
import app.wizard.WizardStep
import designsystem.ComposeHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import progressbar.LinearProgressBarState
import stephandler.StepHandler
import ui.theme.AvmTheme

/** Steps that move the wizard on themselves, with the wizard's own buttons hidden. */
@RunWith(RobolectricTestRunner::class)
class WizardStepNavigationTest {

    /**
     * The step's second argument is its route with "ee_" in front.
     */
    private class Page(route: String) : WizardStep(route, "ee_$route") {
        @Composable
        override fun Render(stepHandler: StepHandler) {
            Text("page $route")
            // Without this, the wizard's Next button would stay disabled on this page.
            stepHandler.setNextEnabled(true)
        }
    }

    /** A finish page as the wizards' last steps are: no wizard buttons, a done button of its own. */
    private class FinishPage : WizardStep("last_finish", "ee_finish") {
        @Composable
        override fun Render(stepHandler: StepHandler) {
            stepHandler.setNextButtonVisible(false)
            stepHandler.setPrevButtonVisible(false)
            Button(onClick = { stepHandler.goToNextStep() }) { Text("Done") }
        }
    }

    @Test
    fun theLastStepsOwnDoneButtonClosesTheWizard() {
        val viewModel = WizardViewModel(
            listOf(WizardFlow("first", listOf(Page("first_a"))), WizardFlow("last", listOf(FinishPage()))),
        )
        var closed = false
        val host = ComposeHost {
            AvmTheme { WizardScreen(viewModel, LinearProgressBarState(), onCancel = { closed = true }) }
        }
        // Next on the only page of "first" moves on into the "last" flow.
        host.click("Next")
        assertTrue(host.hasText("Done"))
        // Reaching the finish page does not close the wizard.
        assertFalse(closed)

        host.click("Done")
        // goToNextStep from the last step ends the wizard through onCancel.
        assertTrue(closed)
    }
}
