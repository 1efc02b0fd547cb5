/*
 * Shows a wizard loading page while a box connection check runs, and marks the step complete once
 * the mesh set state is no longer the reboot-loading route. Render collects the state from the
 * view model and fixes the connection type from its first value. It then starts one effect that
 * records a start time, calls the connection check and, if the route has changed, waits out the
 * rest of three seconds before completing. The private screen composable only draws, choosing its
 * title and searching text from the connection type.
 */
package de.zalriza.android.one.pelririo.modules.meshset.loading

import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DynamicLoadingSubText
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import kotlinx.coroutines.delay
import configs.MeshMasterConfig
import app.mesh.config.ConnectionType2 as ConnectionType
import mesh.route.MeshSetRoute
import stephandler.StepHandler
import app.wizard.WizardStep
import kotlin.time.Duration.Companion.seconds

class WizardStepMeshSetLoadingWithReboot(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_loading_with_reboot",
    screenName = "ee_screen_mesh_set_loading_with_reboot",
    canGoBackward = false,
) {
    companion object

    @Composable
    override fun Render(
        stepHandler: StepHandler,
    ) {
        val moduleState = viewModel.getMeshSetState().collectAsStateWithLifecycle()
        val connectionType =
            remember { mutableStateOf((moduleState.value as? MeshSetRoute.LoadingWithReboot)?.selectedConnectionType) }
        // Start of the effect in epoch milliseconds; 0 until the effect runs.
        val startTime = remember { mutableLongStateOf(0L) }
        val context = LocalContext.current

        // Keyed on Unit, so the effect runs once per entry into composition and is not restarted
        // by state changes.
        LaunchedEffect(Unit) {
            stepHandler.setLoadingState(false)
            startTime.longValue = System.currentTimeMillis()
            viewModel.checkBoxConnection(context)
            // The route is checked a single time, after the connection check call; if it is still
            // LoadingWithReboot here, this effect never calls setCompleted.
            if (moduleState.value !is MeshSetRoute.LoadingWithReboot) {
                Logger.debug(
                    "WizardStepMeshSetLoadingWithReboot",
                    "LaunchedEffect was updated with moduleState: ${moduleState.value}"
                )
                // wait for whatever is left of three seconds since the start
                val delay = 3000L - (System.currentTimeMillis() - startTime.longValue)
                    .coerceAtLeast(0L)
                // Example: if 1200 ms passed since startTime, the wait is 1800 ms; a non-positive
                // value makes delay return at once.
                delay(delay)
                stepHandler.setCompleted(true)
            }
        }

        WizardStepMeshSetLoadingWithRebootScreen(
            brandColorResId = viewModel.getBrandColorResId(),
            titleResId = viewModel.getRetryCount(),
            connectionType = connectionType.value!!,
        )
    }
}

@Composable
private fun WizardStepMeshSetLoadingWithRebootScreen(
    brandColorResId: Int,
    titleResId: Int,
    connectionType: ConnectionType,
) {
    WizardPageScaffold {
        // The when has no else branch, so ConnectionType has only the WIFI and LAN cases, and each
        // one maps to its own title string.
        val context = when (connectionType) {
            ConnectionType.WIFI -> stringResource(R.string.ee_module_mesh_set_loading_generic_wifi_title)
            ConnectionType.LAN -> stringResource(R.string.ee_module_mesh_set_loading_generic_lan_title)
        }

        HeaderSectionWithIcon(
            title = context,
            state = Status.Loading,
        )

        val config = MeshMasterConfig(
            meshMasterAssetId = brandColorResId,
            onAnimationComplete = { },
            newDeviceAssetId = titleResId,
        )

        // The trailing lambda maps the animation state to a step: Loading plays INTRO and any
        // other state plays LOADING; here the state passed in is always Status.Loading.
        AvmStatefulLottieAnimation(
            modifier = Modifier
                .heightIn(max = 250.dp)
                .align(Alignment.CenterHorizontally),
            animationRes = config.iterationCount,
            state = Status.Loading,
            config = config,
        ) { state ->
            when (state) {
                Status.Loading -> MeshMasterConfig.MeshMasterStep.INTRO
                else -> MeshMasterConfig.MeshMasterStep.LOADING
            }
        }

        // Format argument for the searching string: 2 for WIFI and 3 for LAN.
        val connectionTypeN = when (connectionType) {
            ConnectionType.WIFI -> 2
            ConnectionType.LAN -> 3
        }

        // Five strings are handed over, with a 15-second display duration and a 1-second
        // transition.
        DynamicLoadingSubText(
            dynamicStrings = listOf(
                stringResource(
                    R.string.ee_module_mesh_set_loading_generic_searching_n,
                    connectionTypeN,
                ),
                stringResource(R.string.ee_module_mesh_set_loading_generic_no_need_to_wait),
                stringResource(R.string.ee_module_mesh_set_loading_generic_calculating_network_topology),
                stringResource(R.string.ee_module_mesh_set_loading_generic_discovering_l2_neighbors),
                stringResource(R.string.ee_module_mesh_set_loading_generic_locating_potential_repeaters)
            ),
            displayDuration = 15.seconds,
            transitionDuration = 1.seconds,
        )
    }
}
