/*
 * Shows the loading step that starts the general mesh loading. The wizard advances once the route
 * leaves GeneralLoading, but not before this screen has been visible for at least MIN_DURATION_MS.
 * A one-time effect records the start time and starts loading, and a route-keyed effect measures
 * the elapsed time and waits out the rest. Back navigation and the next button stay off
 * throughout.
 */
package de.zalriza.android.one.pelririo.modules.meshset.loading

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.product.ProductStringHelper
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import kotlinx.coroutines.delay
import mesh.route.MeshSetRoute
import androidx.compose.ui.res.stringArrayResource as stringArray
import androidx.compose.ui.res.stringResource

class WizardStepMeshSetLoading(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_loading",
    screenName = "ee_screen_mesh_set_loading",
    isSkippable = false,
) {

    companion object {
        /**
         * Minimum time, in milliseconds, that the loading screen stays visible before the step
         * advances.
         */
        private const val MIN_DURATION_MS = 3000L
    }

    @Composable
    override fun render(stepHandler: StepHandler) {
        val context = LocalContext.current
        // Held in remember so the recorded start survives recomposition; it stays 0 until the
        // one-time effect below sets it.
        val startTime = remember { mutableLongStateOf(0) }

        val routeState by viewModel.getMeshSetState().collectAsStateWithLifecycle()

        // prevent the back and next button during loading
        stepHandler.setCanGoBackward(false)
        stepHandler.setNextButtonVisible(false)

        // once the route has left GeneralLoading, complete the step after the minimum display time
        LaunchedEffect(routeState) {
            // The step moves on at the first route state that is not GeneralLoading.
            if (routeState !is MeshSetRoute.GeneralLoading) {
                val elapsedLoadingTime = System.currentTimeMillis() - startTime.longValue
                // Only the elapsed time is clamped, so remainingDelay can be negative. With 1200
                // ms elapsed it is 1800 ms; with 4000 ms elapsed it is -1000, and delay returns at
                // once.
                val remainingDelay = MIN_DURATION_MS - elapsedLoadingTime.coerceAtLeast(minimumValue = 0)
                delay(timeMillis = remainingDelay)
                stepHandler.goToNextStep(true)
            }
        }

        LaunchedEffect(Unit) {
            // Start time used for calculate min display time of the loading screen
            startTime.longValue = System.currentTimeMillis()
            // Reads the flag from the route state at first composition; any state other than
            // GeneralLoading gives false.
            val restartExpected = (routeState as? MeshSetRoute.GeneralLoading)?.expectedLazyRestartAfterAutoDetect ?: false
            viewModel.startGeneralLoading(context, expectedLazyRestartAfterAutoDetect = restartExpected)
        }

        // ProductStringHelper picks the two middle entries from string arrays, based on the device
        // model and the mesh-set product flag.
        val descriptionStrings = listOf(
            stringResource(R.string.ee_mesh_set_initial_loading_step_1, 1),
            ProductStringHelper.selectByProductType(
                stringArray(R.array.ee_mesh_set_loading_step_1),
                viewModel.fritzDeviceModel,
                viewModel.isMeshSetProduct,
            ),
            ProductStringHelper.selectByProductType(
                stringArray(R.array.ee_mesh_set_loading_step_2),
                viewModel.fritzDeviceModel,
                viewModel.isMeshSetProduct,
            ),
            stringResource(R.string.ee_mesh_set_loading_step_3),
            stringResource(R.string.ee_mesh_set_loading_step_4),
        )


        LoadingScreen(
            title = stringResource(R.string.ee_initial_start_config_loading_headline),
            expectedLoadingLength = DurationLevel.LONG,
            iconRes = viewModel.getBrandColorResId(),
            showLoadingIcon = true,
            dynamicStrings = descriptionStrings,
        )
    }
}
