package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.internet2.ProviderRoute
import app.wizard.WizardStep

class WizardStepInternetAntenna1und1Auth(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    "GalmeRexModule_route_provider_1und1_antenna_pin_auth",
    "ee_screen_provider_eins_und_eins_antenna_pin_auth"
) {

    /**
     * The credentials are held in the step so onRefresh can hand them to the view model before it
     * moves the internet module on.
     */
    private var enteredLogin: String? = null
    private var enteredPin: String? = null


    @Composable
    override fun Render(stepHandler: StepHandler) {
        val state = viewModel.internetRouteState.collectAsState().value
        Antenna1und1AuthScreen(
            internet = state,
            onSubmit = { login, pin ->
                enteredLogin = login
                enteredPin = pin
            },
            onAction = { stepHandler.goNext() }
        )
        // Both navigation buttons are hidden while the SIM is locked.
        stepHandler.setNextButtonVisible(state !is ProviderRoute.AuthRoute.SimLocked)
        stepHandler.setPrevButtonVisible(state !is ProviderRoute.AuthRoute.SimLocked)
        // Next is enabled as on the telephony step; onRefresh hands on what was entered.
        stepHandler.setCompleted(true)
    }

    /**
     * The order matters: the PIN and PUK first, then the module moves on with them. Values never
     * entered, or withdrawn by an invalid entry, stay null and are skipped.
     */
    override fun onRefresh() {
        enteredLogin?.let { viewModel.setPin(it) }
        enteredPin?.let { viewModel.setPuk(it) }
        viewModel.continueSetup()
        super.onRefresh()
    }
}
