/*
 * Shows a wizard page offering two access types, DSL and ATA, and hands the chosen one to the view
 * model when the step is refreshed. Render seeds a remembered state from the view model's current
 * connection mode and passes it to the private screen composable, using DSL when it is null. Every
 * selection comes back through a callback that updates both the remembered state and the class
 * field. The screen reports its effective selection on every composition and again on each tap.
 * onRefresh reads the class field, so Render must have composed at least once before the step is
 * refreshed.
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
 * Passes two fixed identifiers to WizardStep; the view model supplies the initial selection and
 * receives the final one.
 */
class WizardStepMultiWanDslAta(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_dsl_ata",
    "ee_screen_provider_multi_wan_dsl_ata"
) {

    /**
     * Last access type reported by the screen; it stays null until Render's callback first fires,
     * and onRefresh dereferences it with !!.
     */
    private var connectionType: ConnectionType? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // remember reads the view model only on first composition, so later view-model changes do
        // not reset this state.
        var selectedConnectionType by remember { mutableStateOf(viewModel.internetState.connectionMode) }

        // Runs after each applied composition; the screen reports a non-null type during
        // composition, so Next is enabled from the first frame.
        SideEffect {
            stepHandler.setNextEnabled(selectedConnectionType != null)
        }

        ProviderAccessSelectionScreenDslAta(
            selectedConnectionType ?: ConnectionType.DSL
        ) { connectionType ->
            selectedConnectionType = connectionType
            // The qualifier targets the class field, because the lambda parameter has the same
            // name.
            this.connectionType = connectionType
        }
    }

    override fun onEnter() {
        super.onEnter()

        // Records a progress event each time the step is entered.
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_int_conn_dsl_ata")
    }

    override fun onRefresh() {
        // Throws NullPointerException if no selection was ever reported; the view model is updated
        // before the base class handles the refresh.
        viewModel.selectAccessType(connectionType!!)

        super.onRefresh()
    }
}

/**
 * Builds the two-option list, reports the effective choice, then draws the title, a spacer and the
 * selectable list.
 */
@Composable
private fun ProviderAccessSelectionScreenDslAta(
    connectionType: ConnectionType,
    onSelected: (ConnectionType) -> Unit) {

    // The first entry, DSL, is the fallback used when connectionType matches no option.
    val selectablePoviderList = listOf(
        SelectionOptionItem(
            title = stringResource(id = R.string.provider_screen_access_technology_fiber_dsl_option),
            id = ConnectionType.DSL,
        ),
        SelectionOptionItem(
            title = stringResource(id = R.string.provider_screen_access_technology_fiber_analog_option),
            id = ConnectionType.ATA,
            description = stringResource(R.string.provider_screen_access_technology_fiber_analog_description),
        ),
    )

    // Report the effective selection, falling back to the first option
    onSelected(
        selectablePoviderList.getOrElse(
            selectablePoviderList.indexOfFirst { it.value == connectionType },
            { selectablePoviderList.first() })
            .value!!)

    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(id = R.string.bbmi_provider_title),
            subtitle = stringResource(R.string.bbmi_provider_info),
        )

        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacing.smallMedium))
        // Example: for FIBER, find returns null and indexOf(null) gives -1, while the report above
        // still falls back to DSL; for ATA the index is 1.
        val selectedProvider = selectablePoviderList.find { it.value == connectionType }
        // A tap reports the item's value through the same callback, which updates the step's state
        // and causes recomposition with the new choice.
        SelectableList(
            items = selectablePoviderList,
            title = null,
            selectedIndex = selectablePoviderList.indexOf(selectedProvider)
        ) { selected ->
            onSelected(selected.value!!)
        }
    }
}
