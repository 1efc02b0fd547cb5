package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import viewstates.MobileSetupState
import app.wizard.WizardStep

/**
 * Both navigation flags are off, so the user can leave this step only through the state-driven
 * advance below.
 */
internal class WizardStepMobileModemPreparation(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    id = "GalmeRexModule_route_mobile_modem_prep",
    titleKey = "ee_screen_mobile_modem_preparation",
    mayNavigateBack = false,
    mayNavigateForward = false,
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleState.collectAsState()

        // Keyed on Unit, so preparation starts once each time the step enters composition, not on
        // every recomposition.
        LaunchedEffect(key1 = Unit) {
            viewModel.startModemPreparation()
        }

        // Leave this step as soon as the module is no longer preparing the modem
        LaunchedEffect(key1 = moduleState) {
            if (moduleState != MobileSetupState.ModemPreparation) {
                stepHandler.advance(true)
            }
        }

        ModemPreparationScreen()
    }

}
