package galmerex

import analytics.PelriRioAnalytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.pelririo.ltestate.AccessType as ConnectionType
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

/**
 * Wizard step that lets the user pick either DSL or Fiber as connection type.
 */
class WizardStepMultiWanDslFiber(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_dsl_fiber",
    "ee_screen_provider_multi_wan_dsl_fiber"
) {

    /**
     * Stays null until the selection screen reports a type. The screen does that on every
     * composition, so it is set once Render has run.
     */
    private var connectionType: ConnectionType? = null

    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_int_conn_dsl_fib")
    }

    override fun onRefresh() {
        // Precondition: Render must have composed at least once, or the non-null assertion throws
        // a NullPointerException.
        viewModel.selectAccessType(connectionType!!)
        super.onRefresh()
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Start with the connection type already stored in the view model.
        var selected by remember { mutableStateOf(viewModel.internetState.connectionMode) }
        // Runs after every composition. Proceeding is allowed only while a type is held.
        SideEffect {
            stepHandler.setCanProceed(selected != null)
        }

        // Default to DSL when no type is set yet.
        ProviderAccessSelectionScreenDslFiber(
            selectedType = selected ?: ConnectionType.DSL,
            onSelected = {
                selected = it
                connectionType = it
            }
        )
    }

}
