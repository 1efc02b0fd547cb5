/*
 * Shows a loading screen while mesh devices are set up one by one, and reacts to two state flows
 * from the view model. Both flows are collected with lifecycle awareness, and each drives its own
 * effect. When the Wi-Fi state becomes a known network, the app is opened. When the mesh-set route
 * leaves one-by-one loading, the step handler's loading flag is cleared.
 */
package de.zalriza.android.one.pelririo.modules.meshset.loading

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.tariff.WifiState
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import mesh.route.MeshSetRoute
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepMeshOneByOneLoading(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "MeshSetModule_route_one_by_one_loading",
    screenName = "ee_screen_mesh_one_by_one_loading",
    canGoBackward = false,
    isCompleted = true,
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val context = LocalContext.current

        val moduleState by viewModel.getMeshSetState().collectAsStateWithLifecycle()
        val wifiConnectionState by viewModel.wifiConnectionState.collectAsStateWithLifecycle()

        // Keyed on the Wi-Fi state, so this runs again on each change. Only
        // CONNECTED_TO_KNOWN_WIFI acts; disconnected, unknown Wi-Fi and null leave the screen as
        // it is.
        LaunchedEffect(wifiConnectionState) {
            when (wifiConnectionState) {
                WifiState.CONNECTED_TO_KNOWN_WIFI -> {
                    viewModel.openApp(context)
                }

                WifiState.DISCONNECTED,
                WifiState.CONNECTED_TO_UNKNOWN_WIFI,
                    -> Unit // Intentional.

                null -> Unit
            }
        }

        // Runs again whenever the route changes. For example, a move from OneByOneLoading to any
        // other route turns loading off, while staying in OneByOneLoading does nothing.
        LaunchedEffect(moduleState) {
            if (moduleState !is MeshSetRoute.OneByOneLoading) {
                stepHandler.setLoading(false)
            }
        }

        OneByOneLoadingScreen(viewModel.getBrandColorResId())
    }

    override fun onRefresh() {
        super.onRefresh()
    }

    companion object
}

/**
 * Passes the brand colour resource id through as the icon.
 */
@Composable
private fun OneByOneLoadingScreen(brandColorResId: Int) {
    LoadingScreen(
        title = stringResource(R.string.feature_mesh_t2o_loading_screen_title),
        expectedLoadingLength = DurationLevel.MEDIUM,
        iconRes = brandColorResId,
        dynamicStrings = listOf(
            stringResource(R.string.feature_mesh_t2o_loading_screen_subtitle),
        ),
    )
}
