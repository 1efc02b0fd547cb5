/*
 * Shows a repeater connection hint with both navigation buttons hidden, then marks the step
 * completed by timing alone. It records the time the step first appears and refreshes the view
 * model's connections. On every mesh-set state change, it waits until at least 3000 ms have passed
 * since that time before completing. It does not complete while the state is
 * UserShouldPressButtonsForMeshActivation and isConnected2 is false.
 */
package de.zalriza.android.one.pelririo.modules.meshset

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.RepeaterConnectionHint
import kotlinx.coroutines.delay
import mesh.route.MeshSetRoute
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepMeshActivation(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "MeshSetModule_route_press_buttons_for_mesh_activation",
    screenName = "ee_screen_mesh_press_buttons_for_mesh_activation",
    isSkippable = false
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        with(stepHandler) {
            // With both buttons hidden, setCompleted is the only way this step advances.
            setNextButtonVisible(false)
            setPrevButtonVisible(false)
        }

        val moduleState by viewModel.getMeshSetState().collectAsStateWithLifecycle()

        // This holds 0 only until the first effect below sets it.
        var startTime by remember { mutableLongStateOf(0L) }

        // Because the key is Unit, this runs once when the step enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            startTime = System.currentTimeMillis()
            viewModel.refreshConnections()
        }

        // The effect restarts on each state change, which cancels any delay still pending.
        LaunchedEffect(moduleState) {

            if (moduleState is MeshSetRoute.UserShouldPressButtonsForMeshActivation && !viewModel.isConnected2) {
                return@LaunchedEffect
            }

            // keep the hint visible for the minimum time since the step was shown
            val remainingTime =
                MINIMUM_BUTTON_PRESS_DIALOG_TIME - (System.currentTimeMillis() - startTime).coerceAtLeast(
                    0L
                )

            delay(timeMillis = remainingTime)
            stepHandler.setCompleted(true)
        }

        // The hint falls back to an empty MAC address when deviceMacs is empty.
        ShowMeshActivationScreen(
            RepeaterConnectionHint(
                macAddress = viewModel.deviceMacs.firstOrNull().orEmpty(),
                name = viewModel.ssid,
                box = viewModel.fritzDeviceModel,
            )
        )
    }

    companion object {
        private const val MINIMUM_BUTTON_PRESS_DIALOG_TIME = 3000L
    }
}
