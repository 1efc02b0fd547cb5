/*
 * Shows a wizard page offering DSL or fiber access and passes the chosen type to the view model
 * when the step is refreshed. Render seeds a remembered state from the view model's connection
 * mode and hands it to the screen composable, substituting DSL for null. The screen reports its
 * effective choice during every composition and again on each tap. Each report updates both the
 * remembered state and the class field. onRefresh reads the class field, so at least one
 * composition must happen before the step is refreshed.
 */
package galmerex

import analytics.PelriRioAnalytics
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.pelririo.ltestate.AccessType as ConnectionType
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import selection.SelectableList
import selection.SelectableListItem.SelectionOptionItem
import stephandler.StepHandler
import ui.theme.AvmThemeAccessor
import app.wizard.WizardStep

/**
 * Passes two fixed identifiers to WizardStep; the view model provides the starting choice and
 * receives the final one.
 */
class WizardStepMultiWanFiberDslAta(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_fiber_dsl_ata",
    "ee_screen_provider_multi_wan_fiber_dsl_ata"
) {

    /**
     * Set only by Render's callback; null until then, and onRefresh dereferences it with !!.
     */
    private var connectionType: ConnectionType? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // remember reads the view model on first composition only, so later changes there do not
        // reset the choice.
        var selectedConnectionType by remember { mutableStateOf(viewModel.internetState.connectionMode) }

        // Uses the class field, which the screen's callback sets during composition, so it is
        // already non-null when this effect runs after the composition is applied.
        SideEffect {
            stepHandler.setNextEnabled(connectionType != null)
        }

        ProviderAccessSelectionScreenFiberDSlAta(
            selectedConnectionType ?: ConnectionType.DSL
        ) { connectionType ->
            selectedConnectionType = connectionType
            // The qualifier targets the class field, because the lambda parameter shares its name.
            this.connectionType = connectionType
        }
    }

    override fun onEnter() {
        super.onEnter()

        // Records a progress event on each entry into the step.
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_internet_conn")
    }

    override fun onRefresh() {
        // Throws NullPointerException if nothing was reported yet; the view model is updated
        // before the base refresh runs.
        viewModel.selectAccessType(connectionType!!)

        super.onRefresh()
    }
}

/**
 * Builds the DSL and fiber options, reports the effective choice, then draws the title, a spacer
 * and the selectable list.
 */
@Composable
private fun ProviderAccessSelectionScreenFiberDSlAta(
    connectionType: ConnectionType,
    onSelected: (ConnectionType) -> Unit) {

    // Fiber optics maps to ConnectionType.FIBER.
    val selectablePoviderList = listOf(
        SelectionOptionItem(
            title = stringResource(id = R.string.provider_screen_access_technology_fiber_dsl_option),
            id = ConnectionType.DSL,
        ),
        SelectionOptionItem(
            title = stringResource(id = R.string.provider_screen_access_technology_fiber_optics_option),
            id = ConnectionType.FIBER,
        ),
    )

    // Report the effective selection, falling back to the first option
    onSelected(
        selectablePoviderList.getOrElse(
            selectablePoviderList.indexOfFirst { it.value == connectionType },
            { selectablePoviderList.first() })
            .value!!)

    // Everything below lives inside the wizard page layout.
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(id = R.string.bbmi_provider_title),
            subtitle = stringResource(R.string.bbmi_provider_info),
        )

        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacing.smallMedium))
        // Example: for ATA, find returns null and indexOf(null) gives -1, while the report above
        // falls back to DSL; for FIBER the index is 1.
        val selectedProvider = selectablePoviderList.find { it.value == connectionType }
        // A tap sends the item's value through onSelected, updating the step's state and
        // recomposing with the new choice.
        SelectableList(
            items = selectablePoviderList,
            title = null,
            selectedIndex = selectablePoviderList.indexOf(selectedProvider)
        ) { selected ->
            onSelected(selected.value!!)
        }
    }
}
