package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import domain.ConnectionMode
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.mesh.config.CableProvider
import stephandler.StepHandler
import app.internet2.CableRoute
import app.internet2.InternetRoute
import app.wizard.WizardStep

/**
 *  Wizard step for the internet activation process in a cable internet setup.
 */
class WizardStepCableInternetActivation(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "GalmeRexModule_route_provider_cable_internet_activation",
    "ee_screen_provider_cable_internet_activation",
) {

    /**
     * Kept outside Compose so onRefresh can use it. Loaded in onEnter, written by the option
     * handlers and by the Vodafone and Pyur branches, and may be null.
     */
    private var selectedOption: ConnectionMode? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Moving forward stays blocked until the shown activation state allows it
        stepHandler.setCanMoveForward(false)

        // Throws ClassCastException if the route is not an InternetRoute. The cast at the `when`
        // likewise requires a CableInternetActivation.
        val route = viewModel.route.collectAsStateWithLifecycle().value as InternetRoute

        // remember seeds the Compose state from the field only on first composition. Later writes
        // to the field reach the screen only through the handlers below.
        var selectedOption by remember {
            mutableStateOf(this@WizardStepCableInternetActivation.selectedOption)
        }

        // Writes both copies: the Compose state redraws the selection and the field keeps it for
        // onRefresh. Only a choice unblocks forward.
        fun selectOptionAndComplete(option: ConnectionMode) {
            selectedOption = option
            this@WizardStepCableInternetActivation.selectedOption = option
            stepHandler.setCanMoveForward(true)
        }

        fun selectOptionAndFinish(option: ConnectionMode) {
            selectedOption = option
            this@WizardStepCableInternetActivation.selectedOption = option
            stepHandler.setCanMoveForward(true)
        }

        WizardScreenScaffoldContent {
            when (val state = route as CableRoute.CableInternetActivation) {
                is CableRoute.CableInternetActivation.CableInternetActivationGenericAndOther -> {
                    // Generic providers need no choice, so forward is allowed at once.
                    stepHandler.setCanMoveForward(true)
                    GenericAndOtherInternetActivationView(
                        cmMac = state.cmMac,
                        serialNumber = state.serialNumber,
                    )
                }

                is CableRoute.CableInternetActivation.CableInternetActivationO2 -> {
                    // Forward stays blocked until an option is picked.
                    O2InternetActivationView(
                        selectedOption = selectedOption,
                        onOptionSelected = ::selectOptionAndComplete,
                    )
                }

                is CableRoute.CableInternetActivation.CableInternetActivationNetCologne -> {
                    stepHandler.setCanMoveForward(true)
                    NetCologneInternetActivationView()
                }

                is CableRoute.CableInternetActivation.CableInternetActivationZiggo -> {
                    ZiggoInternetActivationView(
                        selectedOption = selectedOption,
                        onOptionSelected = ::selectOptionAndFinish,
                    )
                }

                is CableRoute.CableInternetActivation.CableInternetActivationVodafone -> {
                    // In the EX_UNITY_MEDIA branch nothing in this step sets forward to true.
                    when (state.federalState) {
                        CableProvider.EX_UNITY_MEDIA -> {
                            VodafoneExUnityMediaInternetActivationView(
                                serialNumber = state.serialNumber,
                                cmMac = state.cmMac,
                            )
                        }

                        else -> {
                            stepHandler.setCanMoveForward(true)
                            VodafoneExKdgInternetActivationView()
                            // This sets only the field, not the Compose state, so onRefresh
                            // deletes configs for ONLINE.
                            this@WizardStepCableInternetActivation.selectedOption = ConnectionMode.ONLINE
                        }
                    }
                }

                is CableRoute.CableInternetActivation.CableInternetActivationPyur -> {
                    stepHandler.setCanMoveForward(true)
                    PyurInternetActivationView()
                    this@WizardStepCableInternetActivation.selectedOption = ConnectionMode.ONLINE
                }
            }
        }
    }

    override fun onEnter() {
        // Restores the stored mode on entry; it can be null if none is stored.
        selectedOption = viewModel.storageService().getConnectionModeValue()
    }

    override fun onRefresh() {
        // Deletes configs for the current mode before the base refresh runs. A null mode is passed
        // through unchanged.
        viewModel.deleteConfigsStartingWith(selectedOption)
        super.onRefresh()
    }

    companion object {

        private val TAG =
            WizardStepCableInternetActivation::class.simpleName
    }
}
