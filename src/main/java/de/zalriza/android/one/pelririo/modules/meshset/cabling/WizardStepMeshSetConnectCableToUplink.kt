package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import kotlinx.coroutines.delay
import mesh.route.HintRoute as CablingState
import app.wizard.WizardStep

internal class WizardStepMeshSetConnectCableToUplink(
    private val viewModel: PelriRioViewModel,
) : WizardStep("MeshSetModule_route_connect_to_uplink", "ee_screen_mesh_set_connect_to_uplink") {
    @Composable
    override fun Render(
        stepHandler: StepHandler,
    ) {
        // Render runs again on each recomposition, so this is reapplied every time.
        stepHandler.setLoadingState(false)
        val moduleState by viewModel.screenState.collectAsStateWithLifecycle()
        var startTime by remember { mutableLongStateOf(0L) }

        // Keyed on Unit, so this runs once per entry into composition. The start time is recorded
        // before reconnecting, so the minimum wait counts from here.
        LaunchedEffect(Unit) {
            startTime = System.currentTimeMillis()
            viewModel.reconnect()
        }

        // While auto detection is running, waits until at least three seconds have passed since the step started.
        LaunchedEffect(moduleState) {
            if (moduleState is CablingState.ConnectToUplinkRoute &&
                (moduleState as CablingState.ConnectToUplinkRoute).autoDetectRunning
            ) {
                val elapsed = System.currentTimeMillis() - startTime
                // Example: if the step started 1200 ms ago, this waits 1800 ms. After 3000 ms or
                // more the value is zero or negative, and delay returns at once.
                val remainingTime = 3000L - elapsed.coerceAtLeast(0L)
                // A new moduleState cancels this coroutine, so setBusy(false) only runs if the
                // state stays unchanged until the wait ends.
                delay(remainingTime)
                stepHandler.setBusy(false)
            }
        }

        when (moduleState) {
            is CablingState.ConnectToUplinkRoute.ConnectToRouter ->
                showConnectRepeaterToRouterScreen(
                    brandColorResId = viewModel.getBrandColorResId(),
                    allowWlan = false,
                    deviceCount = viewModel.deviceCount,
                )

            is CablingState.ConnectToUplinkRoute.ConnectToTelbeViaViaLan ->
                showConnectRepeaterToRouterScreen(
                    brandColorResId = viewModel.getBrandColorResId(),
                    allowWlan = true,
                    deviceCount = viewModel.deviceCount,
                )

            is CablingState.ConnectToUplinkRoute.ConnectToOnt ->
                showConnectRepeaterToOntScreen(
                    brandColorResId = viewModel.getBrandColorResId(),
                    deviceCount = viewModel.deviceCount,
                )

            else -> TODO("Maybe throw?")
        }
    }

    override fun onLeave() {
        viewModel.cancelLoading()
        super.onLeave()
    }

    override fun onRefresh() {
        viewModel.clearErrors()
        super.onRefresh()
    }

    companion object
}
