/*
 * Wizard step around the Fiber/ATA selection screen: Render seeds the choice from the view model,
 * the screen's callback stores it in connectionType, and onRefresh writes it back to the view
 * model through selectAccessType.
 */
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
 * Wizard step that lets the user pick either Fiber or ATA as connection type.
 */
class WizardStepMultiWanFiberAta(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_fiber_ata",
    "ee_screen_provider_multi_wan_fiber_ata"
) {

    /**
     * Plain field rather than Compose state, so writing it triggers no recomposition; onRefresh
     * requires it to be non-null.
     */
    private var connectionType: ConnectionType? = null

    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_internet_fibconn")
    }

    override fun onRefresh() {
        viewModel.selectAccessType(connectionType!!)
        super.onRefresh()
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        var selected by remember { mutableStateOf(viewModel.internetState.connectionMode) }

        // The user must select a line type before proceeding.
        SideEffect {
            // SideEffect runs after a successful composition, and by then the screen has already
            // called onSelected while composing, so connectionType is normally set here.
            stepHandler.setCanProceed(connectionType != null)
        }

        ProviderAccessSelectionScreenFiberAta(
            selectedType = selected ?: ConnectionType.FIBER,
            onSelected = {
                selected = it
                connectionType = it
            },
        )
    }

}
