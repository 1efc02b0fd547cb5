/*
 * Wizard step that shows the connection-speed screen while the internet route is in one of two
 * speed-required states. Render reads downstream, upstream and maximum speeds from the current
 * route state. The screen's callbacks store the user's selection in two fields and enable or
 * disable the next button. onRefresh then passes those fields to setBitrates before deferring to
 * the base step.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.InternetRoute.ProviderSetupRoute
import stephandler.StepHandler

internal class WizardStepSetupConnectionSpeed(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_provider_setup_connection_speed",
    screenName = "ee_screen_provider_setup_connection_speed",
) {
    /**
     * These hold the latest values from onSpeedChanged. They stay null until the screen reports a
     * change and are not cleared after onRefresh.
     */
    private var selectedDownstream: Int? = null
    private var selectedUpstream: Int? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // This runs on every composition, so the next button is visible whenever this step
        // renders.
        stepHandler.setNextButtonVisible(true)
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()

        // Both accepted states expose the same three values. Any other route state throws
        // IllegalStateException during composition, so this step can only render while the route
        // is in a speed-required state.
        val (downstream, upstream, maximum) = when (moduleState) {
            is ProviderSetupRoute.ProviderConfigRoute.SpeedRequiredRoute -> {
                val state = moduleState as ProviderSetupRoute.ProviderConfigRoute.SpeedRequiredRoute
                Triple(state.downStreamSpeed, state.upStreamSpeed, state.maximumSpeed)
            }
            is ProviderSetupRoute.AuthCheckRoute.SpeedRequiredAuthRoute -> {
                val state = moduleState as ProviderSetupRoute.AuthCheckRoute.SpeedRequiredAuthRoute
                Triple(state.downStreamSpeed, state.upStreamSpeed, state.maximumSpeed)
            }
            else -> {
                throw IllegalStateException(
                    "WizardStepSetupConnectionSpeed received unexpected module state: $moduleState. This was introduced during maximumSpeed == null fix attempt.",
                )
            }
        }


        // Whether the next button is enabled depends only on what the screen reports through
        // onValidChanged.
        SetupConnectionSpeedScreen(
            downstreamKbps = downstream.toInt(),
            upstreamKbps = upstream.toInt(),
            maxKbps = maximum.toInt(),
            onSpeedChanged = { maxDown, maxUp ->
                selectedDownstream = maxDown
                selectedUpstream = maxUp
            },
            onValidChanged = { nextEnabled ->
                stepHandler.setNextButtonEnabled(nextEnabled)
            },
        )
    }

    /**
     * Sends the stored selection as upstream first, then downstream, before calling
     * super.onRefresh. If the screen never reported a change, both arguments are null.
     */
    override fun onRefresh() {
        viewModel.setBitrates(
            selectedUpstream,
            selectedDownstream,
        )

        super.onRefresh()
    }

    companion object
}
