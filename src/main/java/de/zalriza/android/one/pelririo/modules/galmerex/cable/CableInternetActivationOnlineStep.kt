/*
 * Wizard step that shows provider-specific online activation instructions for a cable route and
 * sends the user to that provider's activation URL. Render reads the current internet route from
 * the view model. It picks the O2, NetCologne or Ziggo view together with its URL resource, and
 * marks the step completed once the URL opens; if opening fails, an alert for the same URL appears
 * instead. onRefresh reloads the setup configuration using the context captured by the last
 * Render.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import galmerex.cable.compose.DefaultBrowserIssueAlert
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import app.internet2.CableRoute
import app.wizard.WizardStep
import stephandler.StepHandler

internal class CableInternetActivationOnlineStep(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        route = "GalmeRexModule_route_provider_cable_internet_activation_online",
        screenName = "ee_screen_provider_cable_internet_activation_online",
    ) {
    /**
     * Assigned on each Render and read by onRefresh, so onRefresh must not run before the first
     * Render, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    companion object {
        private val TAG = CableInternetActivationOnlineStep::class.simpleName
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        context = LocalContext.current
        // Set by the provider branch below, read by the redirect and the browser alert.
        lateinit var url: String
        // With the next button hidden, the step advances only through the success callback of the
        // redirect.
        stepHandler.setNextButtonVisible(false)
        // Remembered so the alert flag survives recomposition; the failure callback sets it and
        // the alert's onClose clears it.
        val alertVisibilityStorage = remember { mutableStateOf(false) }
        // Recomposes on each new route value, with collection paused while the lifecycle is below
        // the started state.
        val state =
            viewModel.getInternetRoutes()
                .collectAsStateWithLifecycle()
                .value

        fun redirectOnClick() {
            // Passes two callbacks: the first marks the step completed, the second raises the
            // default-browser alert.
            viewModel.openUrlOverCellular(
                context,
                url,
                { stepHandler.setCompleted(true) },
                { alertVisibilityStorage.value = true },
            )
        }

        CableInternetActivationOnlineScreen {
            // If the route is of any other type, this cast throws ClassCastException.
            when (val onlineState = state as CableRoute.CableInternetActivationOnline) {
                is CableRoute.CableInternetActivationOnline.O2 -> {
                    url = stringResource(R.string.ee_info_cable_o2_activation_qr_code_url)
                    CableInternetActivationOnlineO2View(
                        text = onlineState.cmMac,
                        onButtonClick = ::redirectOnClick,
                    )
                }
                is CableRoute.CableInternetActivationOnline.NetCologne -> {
                    url = stringResource(R.string.ee_info_cable_netcologne_activation_qr_code_url)
                    CableInternetActivationOnlineNetCologneView(
                        text = onlineState.cmMac,
                        onButtonClick = ::redirectOnClick,
                    )
                }
                is CableRoute.CableInternetActivationOnline.Ziggo -> {
                    url = stringResource(R.string.ee_info_cable_ziggo_activation_qr_code_url)
                    // Ziggo is the only provider shown with a second value, the mtaMac, next to
                    // the cmMac.
                    CableInternetActivationOnlineZiggoView(
                        firstText = onlineState.cmMac,
                        secondText = onlineState.mtaMac,
                        onButtonClick = ::redirectOnClick,
                    )
                }
            }
        }
        if (alertVisibilityStorage.value) {
            DefaultBrowserIssueAlert(
                url = url,
                onClose = { alertVisibilityStorage.value = false },
            )
        }
    }

    /**
     * Clears view model state before the base refresh, then reloads the configuration with the
     * stored context.
     */
    override fun onRefresh() {
        viewModel.clearState()
        super.onRefresh()
        viewModel.loadSetupConfiguration(context)
    }
}
