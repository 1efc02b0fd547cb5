package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.internet2.Route
import app.wizard.WizardStep

/**
 * Both navigation flags are off, so the user can leave this step only through the state-driven
 * advance below.
 */
internal class WizardStepMobileModemPreparation(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_mobile_modem_prep",
    screenName = "ee_screen_mobile_modem_preparation",
    canGoBackward = false,
    isNextButtonVisible = false,
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.getInternetRoutes().collectAsState()

        // Keyed on Unit, so preparation starts once each time the step enters composition, not on
        // every recomposition.
        LaunchedEffect(key1 = Unit) {
            viewModel.startModemPreparation()
        }

        // Leave this step as soon as the module is no longer preparing the modem, once: the states
        // after it (the tariff detection's, shown while this page slides out) are not this step's
        var advanced by remember { mutableStateOf(false) }
        LaunchedEffect(key1 = moduleState) {
            if (moduleState != Route.ModemPreparation && !advanced) {
                advanced = true
                stepHandler.advance(true)
            }
        }

        ModemPreparationScreen()
    }

}
