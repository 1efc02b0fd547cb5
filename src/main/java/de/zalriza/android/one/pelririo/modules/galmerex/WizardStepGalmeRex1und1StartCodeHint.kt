/*
 * Wizard step that shows StartCode1und1HintScreen inside AppTheme. Continue is always enabled.
 * Back is disabled only for one specific serial number value. Leaving forward through onRefresh
 * tells the view model to continue setup before the base step handling runs.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import theme.AppTheme
import app.wizard.WizardStep

class WizardStepGalmeRex1und1StartCodeHint(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_1und1_startcode_hint",
    "ee_screen_provider_eins_und_eins_start_code_hint"
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Back stays enabled unless the stored serial number is exactly "1und1_sofortstart".
        stepHandler.setBackEnabled(viewModel.internetState.serialNumber != "1und1_sofortstart")
        stepHandler.setContinueEnabled(true)
        AppTheme {
            StartCode1und1HintScreen()
        }
    }

    override fun onRefresh() {
        // Runs before super.onRefresh, so the view model advances setup ahead of any base-class
        // handling.
        viewModel.continueSetup()
        super.onRefresh()
    }
}
