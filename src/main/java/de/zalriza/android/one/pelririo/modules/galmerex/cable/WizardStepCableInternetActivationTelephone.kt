/*
 * Shows a wizard step for activating cable internet by phone, showing the modem's MAC addresses
 * and letting the user dial the activation number. Render reads the current route from the view
 * model's internet routes flow and picks a phone number for the O2 or Ziggo variant. It then hands
 * that variant's MAC addresses and a dial callback to the matching view. onRefresh asks the view
 * model to reload cable provider status before the base refresh runs.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import app.wizard.WizardStep
import stephandler.StepHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import app.internet2.CableRoute

class WizardStepCableInternetActivationTelephone(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    "GalmeRexModule_route_provider_cable_internet_activation_telephone",
    "ee_screen_provider_cable_internet_activation_telephone"
) {
    companion object {
        private val TAG = WizardStepCableInternetActivationTelephone::class.simpleName
    }

    @Composable
    override fun Render(
        stepHandler: StepHandler
    ) {
        // This runs on each recomposition, so the loading state is cleared whenever this step is
        // drawn.
        stepHandler.setLoading(false)

        // Collection follows the lifecycle, and each new route value recomposes this step.
        val cableProviderStatus = viewModel.getInternetRoutes().collectAsStateWithLifecycle().value

        // The cast smart-casts cableProviderStatus, so the later when can read cmMac and mtaMac
        // without another cast.
        val telephoneNumber = when (cableProviderStatus as CableRoute.CableInternetActivationTelephone) {
            is CableRoute.CableInternetActivationTelephone.O2 -> stringResource(R.string.cable_activation_phone_number_cm_mac_only)
            is CableRoute.CableInternetActivationTelephone.Ziggo -> stringResource(R.string.cable_activation_phone_number_cm_and_mta_mac)
        }

        val context = LocalContext.current

        // Dials the activation number; the step counts as completed afterwards
        fun dialOnClick() {
            viewModel.dialTelephoneNumber(context, telephoneNumber) { stepHandler.setCompleted(true) }
        }

        CableInternetActivationTelephoneScreen {
            when (cableProviderStatus) {
                is CableRoute.CableInternetActivationTelephone.O2 -> {
                    // The O2 view gets only the CM MAC, while the Ziggo view also gets the MTA
                    // MAC.
                    CableInternetActivationTelephoneO2View(cableProviderStatus.cmMac, ::dialOnClick)
                }

                is CableRoute.CableInternetActivationTelephone.Ziggo -> {
                    CableInternetActivationTelephoneZiggoView(
                        cableProviderStatus.cmMac,
                        cableProviderStatus.mtaMac,
                        ::dialOnClick
                    )
                }
            }
        }
    }

    override fun onRefresh() {
        // Cable provider status is refreshed before the base class handles the refresh.
        viewModel.refreshCableProviderStatus()
        super.onRefresh()
    }
}
