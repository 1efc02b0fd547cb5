package wizard

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.internet2.RouteState
import app.tariff.FiberLineType
import app.wizard.WizardFlow
import app.wizard.WizardStep
import boxstandin.BoxStandInProcess
import de.zalriza.android.adc.wizard.WizardScreen
import de.zalriza.android.adc.wizard.WizardViewModel
import de.zalriza.android.one.pelririo.PelriRioViewModel
import galmerex.WizardStepMultiWanFiberDslAta
import app.pelririo.ltestate.AccessType
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.WizardStepFiberNotReady
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.wrongsfp.WizardStepFiberChangeSfpModule
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp.WizardStepFiberSelectSfpModule
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertFalse
import de.zalriza.android.one.repository.pelririo.PelriRioRepositoryImpl
import designsystem.ComposeHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import progressbar.LinearProgressBarState
import provider.DefaultUseCaseProvider
import stephandler.StepHandler
import ui.theme.AvmTheme

/**
 * The fiber screens that hide the wizard's buttons (not ready, change SFP) move the wizard on when the line's state leaves them;
 * the access choice of DSL or fiber keeps fiber.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["wizard.sandbox.fiber"])
class FiberStepsTest {

    private lateinit var box: BoxStandInProcess

    @Before
    fun startBox() {
        box = BoxStandInProcess.start(boxInItsInitialSetup())
    }

    @After
    fun stopBox() {
        box.close()
    }

    /**
     * Placeholder step after the one under test: its text showing proves the wizard left the fiber
     * step.
     */
    private class Next : WizardStep("fiber_next", "ee_fiber_next") {
        @Composable
        override fun Render(stepHandler: StepHandler) {
            Text("the line's next screen")
        }
    }

    @Test
    fun theNotReadyScreenMovesOnOnceTheLineIsNoLongerWaited() {
        // Done first in each test, before the repository and view model that talk to the box are
        // built.
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        val viewModel = PelriRioViewModel("TelbeVia 7590", true, pelriRioRepository = repository,
            useCaseProvider = DefaultUseCaseProvider(repository))
        // The route state is set before the wizard is composed, so the step opens on its waiting
        // screen.
        viewModel.updateRoute(RouteState.FiberNotReadyState)
        val wizard = WizardViewModel(listOf(WizardFlow("fiber", listOf(WizardStepFiberNotReady(viewModel), Next()))))
        val host = ComposeHost { AvmTheme { WizardScreen(wizard, LinearProgressBarState()) } }
        host.idle()
        assertTrue(host.hasText("Waiting for the fiber connection"))

        // the box reports no light on the line: the wizard goes on without a button
        viewModel.updateRoute(RouteState.FiberSetupState.FiberNoLightState(null, null, null, null))
        // Several idle passes rather than one, so the route change, the wizard's move and the next
        // step's composition all settle before the check.
        repeat(5) { host.idle() }
        assertTrue(host.hasText("the line's next screen"))
    }

    @Test
    fun theSelectSfpScreenKeepsItsNextOnWhileTheLineWaitsForItsModule() {
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        val viewModel = PelriRioViewModel("TelbeVia 7590", true, pelriRioRepository = repository,
            useCaseProvider = DefaultUseCaseProvider(repository))
        viewModel.updateRoute(RouteState.FiberConnectionState.FiberSelectSfpState)
        val wizard = WizardViewModel(listOf(WizardFlow("fiber", listOf(WizardStepFiberSelectSfpModule(viewModel), Next()))))
        val host = ComposeHost { AvmTheme { WizardScreen(wizard, LinearProgressBarState()) } }
        // Three idle passes before the check, so the step has settled on the select-SFP screen and
        // its Next button's state.
        repeat(3) { host.idle() }
        assertTrue(host.hasText("Which module does your fiber line need?"))
        // clickable finds the tappable node showing Next. Its semantics must lack Disabled, and
        // the !! fails the test if no such node is found.
        assertFalse(host.clickable("Next")!!.config.contains(SemanticsProperties.Disabled))
    }

    @Test
    fun theChangeSfpScreenMovesOnOnceTheLineHasLeftTheWrongModule() {
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        val viewModel = PelriRioViewModel("TelbeVia 7590", true, pelriRioRepository = repository,
            useCaseProvider = DefaultUseCaseProvider(repository))
        viewModel.updateRoute(RouteState.FiberSfpChangeState.ChangeSfpModuleState(FiberLineType.AON))
        val wizard = WizardViewModel(listOf(WizardFlow("fiber", listOf(WizardStepFiberChangeSfpModule(viewModel), Next()))))
        val host = ComposeHost { AvmTheme { WizardScreen(wizard, LinearProgressBarState()) } }
        host.idle()
        assertTrue(host.hasText("Change the SFP module"))

        // the module was changed and the box now sees the line (no light yet): on without a button
        viewModel.updateRoute(RouteState.FiberSetupState.FiberNoLightState(null, null, null, null))
        // As in the not-ready test, the no-light state moves the step on without a tap, and the
        // idle passes let the next step compose.
        repeat(5) { host.idle() }
        assertTrue(host.hasText("the line's next screen"))
    }

    @Test
    fun theDslOrFiberChoiceKeepsFiberOptics() {
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        val viewModel = PelriRioViewModel("TelbeVia 7590", true, pelriRioRepository = repository,
            useCaseProvider = DefaultUseCaseProvider(repository))
        val wizard = WizardViewModel(listOf(WizardFlow("fiber", listOf(WizardStepMultiWanFiberDslAta(viewModel), Next()))))
        val host = ComposeHost { AvmTheme { WizardScreen(wizard, LinearProgressBarState()) } }
        // No route state is set here. The choice step is shown first, and tapping Fiber optics
        // then Next must leave FIBER as the connection mode.
        host.click("Fiber optics")
        host.click("Next")
        assertEquals(AccessType.FIBER, viewModel.internetState.connectionMode)
    }
}
