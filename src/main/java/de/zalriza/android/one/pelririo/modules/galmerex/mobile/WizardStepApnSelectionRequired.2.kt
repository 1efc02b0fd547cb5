package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import app.mesh.config.CustomizationMode
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

/**
 * Wizard step that shows the APN ("Access Point Name") selection screen.
 */
internal class WizardStepApnSelectionRequired(
    private val viewModel: PelriRioViewModel,
) : WizardStep("GalmeRexModule_route_mobile_apn_select_required", "ee_screen_mobile_apn_selection") {

    companion object

    /**
     * Written only from onOptionSelected; onRefresh reads it.
     */
    private var selectedOption: CustomizationMode? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Subscribes to view model updates so the step recomposes on changes.
        viewModel.screenState.collectAsState()
        // Falls back to the first CustomizationMode entry when the view model holds no selection.
        // So this value is never null, and line 175 always passes true.
        var localSelectedOption by rememberSaveable { mutableStateOf<CustomizationMode?>(viewModel.mobileSettings.selectedOption ?: CustomizationMode.entries.first()) }

        stepHandler.setBlockProgress(localSelectedOption != null)

        apnSelectionScreen(
            selectedOption = localSelectedOption,
            onOptionSelected = {
                selectedOption = it
                localSelectedOption = it
            },
        )
    }

    override fun onRefresh() {
        viewModel.updateCustomizationMode(selectedOption!!)
        super.onRefresh()
    }
}
