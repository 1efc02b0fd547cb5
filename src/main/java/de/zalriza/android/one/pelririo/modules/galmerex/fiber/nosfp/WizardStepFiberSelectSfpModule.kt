/*
 * Wizard step that lets the user pick the fiber line type. It writes the choice into
 * PelriRioViewModel.fiberLineType, which WizardStepFiberConnectSfpModule reads to choose its
 * picture and texts. Refresh handling, next-button blocking and refresh blocking work the same way
 * as in the connect step.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp

import stephandler.StepHandler

import app.internet2.RouteState

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import de.zalriza.android.one.pelririo.PelriRioViewModel

import app.tariff.FiberLineType
import app.wizard.WizardStep

class WizardStepFiberSelectSfpModule(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "GalmeRexModule_route_provider_fiber_select_sfp_module",
    "ee_screen_provider_fiber_select_sfp_module",
    isCompleted = true,
) {

    override fun onRefresh() {
        val state = viewModel.internetRouteState.value
        // viewModel.refresh() is called only when the current route state is a fiber connection;
        // super.onRefresh() always follows.
        if (state is RouteState.FiberConnectionState) {
            viewModel.refresh()
        }
        super.onRefresh()
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // The view model's value is read once when Render enters composition. remember keeps it
        // across recompositions, so later changes made elsewhere are not picked up here.
        var selectedConnection by remember { mutableStateOf(viewModel.fiberLineType) }

        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        LaunchedEffect(moduleState) {
            // Without a fiber connection the next button stays blocked
            if (moduleState !is RouteState.FiberConnectionState) {
                stepHandler.blockNextButton(true)
            }
        }

        // onSelected casts it.value to FiberLineType, which throws ClassCastException for any
        // other type. The local state recomposes the screen with the new choice, and the view
        // model keeps that choice for later steps.
        SelectSfpModuleScreen(
            fiberLineType = selectedConnection,
            onSelected = {
                selectedConnection = it.value as FiberLineType
                viewModel.fiberLineType = it.value as FiberLineType
            },
        )
        // Runs on every composition of Render, the same as in the connect step.
        stepHandler.blockRefresh(true)
    }
}
