/*
 * Lets the user choose a CustomizationMode as the APN type and hands that choice to the view
 * model. Render seeds a saveable local state from the view model's mobile configuration, or from
 * the first mode if that is null. ApnSelectionScreen reports a selection on every composition, and
 * its callback writes both that local state and the step's selectedOption field. onRefresh later
 * reads the field and calls selectApnType before the base refresh.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.mesh.config.CustomizationMode

import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R as UiR
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

import selection.SelectableList
import selection.SelectableListItem

import ui.theme.AvmThemeAccessor
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

@Composable
private fun ApnSelectionScreen(
    selected: CustomizationMode?,
    onSelected: (CustomizationMode) -> Unit,
) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(UiR.string.components_mobilesim_hintpage_title),
            subtitle = stringResource(UiR.string.components_mobilesim_apn_description),
        )

        // One item per CustomizationMode entry, in declaration order, with the mode itself as the
        // id so a tapped item maps straight back to its mode.
        val options = CustomizationMode.entries.map {
            SelectableListItem.SelectionOptionItem(
                title = stringResource(it.title),
                description = stringResource(it.description),
                id = it,
            )
        }

        // Falls back to the last option when nothing matches the current selection
        val selectedOption = options.firstOrNull { it.id == selected }
        // This runs on every composition, not only on taps: a matching selection is reported again
        // unchanged, while a null or unknown one is replaced by the last mode.
        if (selectedOption != null) {
            onSelected(selectedOption.id)
        } else {
            onSelected(options.last().id)
        }

        SelectableList(
            items = options,
            title = null,
            selectedIndex = options.indexOf(selectedOption),
            modifier = Modifier
                .padding(top = AvmThemeAccessor.spacings.pagePadding),
            onItemSelected = { selectedOption -> onSelected(selectedOption.id) },
        )
    }
}

/**
 * Wizard step that shows the APN ("Access Point Name") selection screen.
 */
internal class WizardStepApnSelectionRequired(
    private val viewModel: PelriRioViewModel,
) : WizardStep("GalmeRexModule_route_mobile_apn_select_required", "ee_screen_mobile_apn_selection") {

    companion object

    /**
     * Copy of the latest choice held on the step object, because onRefresh runs outside
     * composition and cannot read the remembered state; null until the screen first reports a
     * selection.
     */
    private var selectedOption: CustomizationMode? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Subscribes to view model updates so the step recomposes on changes.
        viewModel.screenState.collectAsState()
        var localSelectedOption by rememberSaveable { mutableStateOf<CustomizationMode?>(viewModel.getMobileConfiguration().details ?: CustomizationMode.entries.first()) }

        stepHandler.setBlockProgress(localSelectedOption != null)

        ApnSelectionScreen(
            selected = localSelectedOption,
            onSelected = {
                selectedOption = it
                localSelectedOption = it
            },
        )
    }

    override fun onRefresh() {
        // The !! throws if onRefresh runs before Render has composed the screen, since only the
        // screen's callback assigns selectedOption.
        viewModel.selectApnType(selectedOption!!)
        super.onRefresh()
    }
}
