/*
 * Wizard step that starts provider preparation once, then follows the view model's route state to
 * drive a loading screen and the wizard's navigation buttons. Render collects internetRouteState.
 * A one-off effect records the start time and starts preparation. A second effect, keyed on the
 * state, maps progress, error and success into loadingState and showLoading, which feed
 * LoadingScreen. On error it resets the type and offers going back. On success it resets the type
 * and, after a minimum display time, offers going forward.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import kotlinx.coroutines.delay
import app.internet2.InternetRoute
import app.internet2.InternetRoute.LoadState
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepProviderPreparing(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        route = "GalmeRexModule_route_provider_prepare_screen",
        screenName = "ee_screen_provider_prepare",
        false,
        isCompleted = true,
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        // startTime is 0 until the first effect runs, and the success branch measures elapsed
        // display time against it.
        var startTime by remember { mutableLongStateOf(0L) }
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }
        var showLoading by remember { mutableStateOf(true) }

        // Keyed on Unit, so preparation starts only once per entry into this step, not on each
        // recomposition. The tariff must have a non-null description, or the !! throws
        // NullPointerException.
        LaunchedEffect(Unit) {
            stepHandler.showRefreshAction(false)
            startTime = System.currentTimeMillis() // Start of loading screen
            viewModel.startProviderPreparation(
                viewModel.internetState.tariff
                    ?.description!!,
            )
        }

        // Reacts to each change of the module state.
        LaunchedEffect(moduleState) {
            // Any state other than PreparableRoute is treated as a programming error, and the
            // thrown exception escapes the effect.
            if (moduleState !is InternetRoute.PreparableRoute) {
                throw IllegalStateException(
                    "StepProviderPreparing received unexpected module state: $moduleState.",
                )
            }
            val state = moduleState as InternetRoute.PreparableRoute
            when (state.type) {
                is LoadState.ProgressState -> {
                    loadingState = Status.Loading
                }

                is LoadState.ErrorState -> {
                    showLoading = false
                    loadingState = Status.Error
                    viewModel.resetGalmeRexType()
                    Logger.d(
                        "StepProviderPreparing",
                        "The UI has received a polling error from the viewModel - Check Analytics for more info.",
                    )
                    stepHandler.showPreviousAction(true)
                }

                is LoadState.SuccessState -> {
                    showLoading = false
                    loadingState = Status.Loading
                    viewModel.resetGalmeRexType()
                    // Keeps the screen up for at least 3000 ms from start. If 1200 ms have passed,
                    // the delay is 1800 ms. After 4000 ms the value is -1000, and delay returns at
                    // once.
                    val remainingTime: Long =
                        3000L - (System.currentTimeMillis() - startTime).coerceAtLeast(0L)
                    delay(remainingTime)
                    stepHandler.showNextAction(true)
                }
            }
        }

        LoadingScreen(
            title = stringResource(R.string.ee_provider_prepare_screen_text),
            expectedLoadingLength = DurationLevel.SHORT,
            iconRes = viewModel.brandColorResId,
            uiState = loadingState,
            showLoadingIcon = showLoading,
        )
    }

    /**
     * As in the connection step, the view model's continueSetup is called before the base refresh.
     */
    override fun onRefresh() {
        viewModel.continueSetup()
        super.onRefresh()
    }

    companion object
}
