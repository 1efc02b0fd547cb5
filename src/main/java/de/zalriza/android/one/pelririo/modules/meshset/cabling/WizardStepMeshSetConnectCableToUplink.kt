/*
 * Shows the wizard step that asks the user to cable the repeater to its uplink, choosing the
 * screen from the mesh-set state that the view model publishes. On first composition it records
 * the start time and asks the view model to reconnect. Whenever the state becomes a
 * ConnectToUplinkRoute with auto detection running, it clears the step handler's busy flag no
 * earlier than three seconds after that start. The router and ConnectToTelbeViaViaLan states share
 * one screen that differs by a flag, while the ONT state gets its own screen with an extra hint.
 */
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
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import fds.atoms.FdsHint
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.views.ConnectionType2 as ConnectionType
import de.zalriza.android.one.pelririo.views.DeviceConnection
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.fds.textviews.Body2Text
import app.fds.textviews.TextViewUtils
import ui.theme.AvmThemeAccessor

internal class WizardStepMeshSetConnectCableToUplink(
    private val viewModel: PelriRioViewModel,
) : WizardStep("MeshSetModule_route_connect_to_uplink", "ee_screen_mesh_set_connect_to_uplink", isCompleted = true) {
    @Composable
    override fun Render(
        stepHandler: StepHandler,
    ) {
        // This runs on every recomposition, not once, so the loading state is reset each time the
        // step redraws.
        stepHandler.setLoadingState(false)
        val moduleState by viewModel.getMeshSetState().collectAsStateWithLifecycle()
        // Kept across recompositions by remember and stays 0 until the first effect below stores
        // the real start.
        var startTime by remember { mutableLongStateOf(0L) }

        // Keyed on Unit, so it runs once when the step enters composition and not again on
        // recomposition.
        LaunchedEffect(Unit) {
            startTime = System.currentTimeMillis()
            viewModel.reconnect()
        }

        // While auto detection is running, waits until at least three seconds have passed since the step started.
        LaunchedEffect(moduleState) {
            // Each new state value restarts this effect and cancels any pending delay. Any other
            // state, or autoDetectRunning being false, leaves the busy flag as it is.
            if (moduleState is CablingState.ConnectToUplinkRoute &&
                (moduleState as CablingState.ConnectToUplinkRoute).autoDetectRunning
            ) {
                val elapsed = System.currentTimeMillis() - startTime
                // Example: state arrives 1200 ms after start, so the wait is 1800 ms; at 4500 ms
                // the result is -1500 and delay returns at once for non-positive values.
                val remainingTime = 3000L - elapsed.coerceAtLeast(0L)
                delay(remainingTime)
                stepHandler.setBusy(false)
            }
        }

        // The router and ConnectToTelbeViaViaLan states use the same screen, with routerLinkType
        // false and true respectively.
        when (moduleState) {
            is CablingState.ConnectToUplinkRoute.ConnectToRouter ->
                ConnectRepeaterToRouterScreen(
                    deviceImageRes = viewModel.getBrandColorResId(),
                    routerLinkType = false,
                    ethernetLanPortCount = viewModel.deviceCount,
                )

            is CablingState.ConnectToUplinkRoute.ConnectToTelbeViaViaLan ->
                ConnectRepeaterToRouterScreen(
                    deviceImageRes = viewModel.getBrandColorResId(),
                    routerLinkType = true,
                    ethernetLanPortCount = viewModel.deviceCount,
                )

            is CablingState.ConnectToUplinkRoute.ConnectToOnt ->
                ConnectRepeaterToOntScreen(
                    deviceImageRes = viewModel.getBrandColorResId(),
                    ethernetLanPortCount = viewModel.deviceCount,
                )

            else -> TODO("Maybe throw?")
        }
    }

    /**
     * Loading is cancelled before the base class handles leaving the step.
     */
    override fun onLeave() {
        viewModel.cancelLoading()
        super.onLeave()
    }

    /**
     * Errors are cleared before the base refresh runs.
     */
    override fun onRefresh() {
        viewModel.clearErrors()
        super.onRefresh()
    }

    companion object
}

@Composable
private fun ConnectRepeaterToOntScreen(
    deviceImageRes: Int,
    ethernetLanPortCount: Int,
) {
    WizardPageScaffold {
        val title = stringResource(2131887950)
        // A count of 0 or 1 picks the first text, and any other count picks the second.
        val message = when (ethernetLanPortCount) {
            0, 1 -> stringResource(2131887572)
            else -> stringResource(2131887573)
        }
        AvmInfoTitleText(title = title, subtitle = message)
        Body2Text(
            text = stringResource(2131887593),
            color = TextViewUtils.Defaults.subTextColor(),
        )
        DeviceConnection(
            deviceImageRes,
            ConnectionType.LAN_TO_ONT,
            Modifier.padding(top = AvmThemeAccessor.spacings.medium),
        )
        FdsHint(
            Modifier.padding(top = AvmThemeAccessor.spacings.small),
            subText = stringResource(2131887949),
            text = stringResource(2131887569),
        )
    }
}

@Composable
private fun ConnectRepeaterToRouterScreen(
    deviceImageRes: Int,
    routerLinkType: Boolean,
    ethernetLanPortCount: Int,
) {
    // Both the title and the subtitle switch on routerLinkType, and the subtitle also switches on
    // the port count: 0 or 1 versus any other value.
    val title = stringResource(if (routerLinkType) 2131887951 else 2131887952)
    val message = if (routerLinkType) {
        when (ethernetLanPortCount) {
            0, 1 -> stringResource(2131887574)
            else -> stringResource(2131887575)
        }
    } else {
        when (ethernetLanPortCount) {
            0, 1 -> stringResource(2131887576)
            else -> stringResource(2131887577)
        }
    }
    // Image of the link between repeater and router, depending on the link type
    val connectionImageRes = if (routerLinkType) 2131231222 else 2131231065
    WizardPageScaffold {
        AvmInfoTitleText(title = title, subtitle = message)
        Body2Text(
            text = stringResource(2131887593),
            color = TextViewUtils.Defaults.subTextColor(),
        )
        // Unlike the ONT screen, this passes an explicit connection image chosen above, together
        // with ConnectionType2 under its alias.
        DeviceConnection(
            deviceImageRes,
            ConnectionType.LAN_TO_LAN,
            Modifier.padding(top = AvmThemeAccessor.spacings.medium),
            connectionImageRes,
        )
    }
}
