/*
 * Builds a wizard from three test modules and renders it on a compose host. Each page tells the
 * step handler whether Next may be enabled, and the test walks the wizard with Next and Back. The
 * middle module is blocking and is passed over, and the last module's first page keeps Next off.
 * Back then returns to the first module's last page, skipping the blocking module, without calling
 * onCancel.
 */
package wizard

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.wizard.WizardFlow
import app.wizard.WizardStep
import de.zalriza.android.adc.wizard.WizardScreen
import de.zalriza.android.adc.wizard.WizardViewModel
import designsystem.ComposeHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import progressbar.LinearProgressBarState
import stephandler.StepHandler
import ui.theme.AvmTheme

@RunWith(RobolectricTestRunner::class)
class WizardEngineTest {

    /**
     * Shows its route as text, which is how the test tells pages apart, and reports its fixed
     * ready flag to the step handler on every render.
     */
    private class Page(route: String, private val ready: Boolean) : WizardStep(route, "ee_$route") {
        @Composable
        override fun Render(stepHandler: StepHandler) {
            Text("page $route")
            stepHandler.setNextEnabled(ready)
        }
    }

    /**
     * isBlocking returns the fixed flag; the test expects the wizard to pass over a module where
     * it is true.
     */
    private class Module(route: String, private val blocking: Boolean, vararg pages: Page) : WizardFlow(route, pages.toList()) {
        override fun isBlocking() = blocking
    }

    @Test
    fun theWizardWalksItsStepsSkipsBlockingModulesAndGoesBack() {
        val viewModel = WizardViewModel(
            listOf(
                Module("first", false, Page("first_a", true), Page("first_b", true)),
                Module("done", true, Page("done_a", true)),
                Module("last", false, Page("last_a", false), Page("last_b", true)),
            ),
        )
        // Set only by onCancel, so it stays false while Back moves between pages.
        var closed = false
        val host = ComposeHost {
            AvmTheme { WizardScreen(viewModel, LinearProgressBarState(), onCancel = { closed = true }) }
        }
        assertTrue(host.hasText("page first_a"))

        host.click("Next")
        assertTrue(host.hasText("page first_b"))
        // The end of a module leads into the next module that is not blocking.
        host.click("Next")
        assertTrue(host.hasText("page last_a"))
        // Index 2 is the third module, reached with the blocking module at index 1 skipped.
        assertEquals(2, viewModel.currentModuleIndex.value)
        // A step that is not complete keeps the next button disabled.
        host.click("Next")
        assertTrue(host.hasText("page last_a"))

        host.click("Back")
        assertTrue(host.hasText("page first_b"))
        assertFalse(closed)
    }
}
