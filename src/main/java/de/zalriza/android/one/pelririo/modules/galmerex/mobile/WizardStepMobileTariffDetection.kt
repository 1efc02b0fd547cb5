/*
 * Runs tariff detection as a wizard step and shows its progress as a title with a status
 * animation, a connection line and a body text. Render sets a timeout callback that opens the
 * reconnect bottom sheet, starts detection, and collects internet routes while the lifecycle is at
 * least STARTED. A rejected-input tariff route moves to the next step, other tariff-detection
 * routes are ignored, and any other route leaves the step. Every exit path, including onLeave and
 * onRefresh, first clears the view model's detection job. The shown Status is held in local
 * Compose state and starts as Loading.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import configs.StatusConfig as ProgressAnimation
import de.zalriza.android.adc.animation.animations.composables.AvmLottieAnimation
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.ConnectionStateView as ConnectionStatusSection
import app.internet2.Route
import de.zalriza.android.one.pelririo.views.ErrorLineConfig
import de.zalriza.android.one.pelririo.views.LineDesignPair
import de.zalriza.android.one.pelririo.views.PendingLineConfig
import de.zalriza.android.one.pelririo.views.Status
import de.zalriza.android.one.pelririo.views.SuccessLineConfig
import stephandler.StepHandler
import app.internet2.InternetRoute
import app.fds.textviews.Body1Text
import ui.theme.AvmThemeAccessor
import app.wizard.WizardStep

class WizardStepMobileTariffDetection(private val viewModel: PelriRioViewModel) :
    WizardStep(
        "GalmeRexModule_route_mobile_tariff_detection",
        "ee_screen_mobile_tariff_detect",
        false,
    ) {

    companion object {
        private const val TAG = "WizardStepMobileTariffDetection"
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Initially the progress animation is shown
        var tariffAutoDetectionState by remember { mutableStateOf<Status>(Status.Loading) }

        // Keyed on Unit, so this runs once each time the step enters composition, not on
        // recomposition. The timeout callback is set before detection starts so a timeout during
        // detection can already open the bottom sheet.
        LaunchedEffect(Unit) {
            viewModel.setOnRestartTimeout {
                Logger.info(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                stepHandler.showReconnectBottomSheet(true)
            }
            viewModel.startTariffDetection()
        }

        LaunchedEffect(Unit) {
            // Collection is cancelled when the lifecycle drops below STARTED and restarted from
            // scratch on return, so no route is acted on while the screen is in the background.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Branch order matters: TariffRejectedInput is a kind of Route.TariffDetection, so
                // it must be matched before the general TariffDetection branch, or that branch
                // would swallow it.
                viewModel.getInternetRoutes().collect { route ->
                    when (route) {
                        is Route.TariffDetection.TariffRejectedInput -> {
                            // The job is cleared before navigating so detection does not keep
                            // running after the step is left.
                            viewModel.clearTariffDetectionJob()
                            stepHandler.goToNextStep()
                        }

                        is Route.TariffDetection -> return@collect // nothing to do for this step
                        else -> {
                            viewModel.clearTariffDetectionJob()
                            stepHandler.leaveStep(true)
                        }
                    }
                }
            }
        }

        TariffDetectionScreen(viewModel.getBrandColorResId(), tariffAutoDetectionState)
    }

    /**
     * Clears the job on every leave, which also covers leaving by means other than the route
     * collector.
     */
    override fun onLeave() {
        viewModel.clearTariffDetectionJob()
        super.onLeave()
    }

    /**
     * Clears the job on refresh, so the next Render starts detection from a fresh job.
     */
    override fun onRefresh() {
        viewModel.clearTariffDetectionJob()
        super.onRefresh()
    }
}

/**
 * Lays out a padded, vertically scrollable column. Its header and connection line both take the
 * same Status, so they always show the same phase.
 */
@Composable
private fun TariffDetectionScreen(deviceIconRes: Int, tariffAutoDetectionState: Status) {
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.size.s,
                end = AvmThemeAccessor.size.s,
                bottom = AvmThemeAccessor.size.s
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HeaderSection(progressionState = tariffAutoDetectionState)
        ConnectionStatusSection(
            deviceIconRes,
            determineLineDesign(progressionState = tariffAutoDetectionState),
            content = {}
        )
        Body1Text(stringResource(2131887798, 2))
    }
}

@Composable
private fun HeaderSection(progressionState: Status?) {
    Row {
        AvmInfoTitleText(
            Modifier.weight(1f),
            stringResource(2131887936)
        )

        // The selection rule maps Loading to PROGRESS and Success to SUCCESS. Any other state,
        // including null, shows ERROR.
        AvmLottieAnimation(
            Modifier.padding(
                horizontal = AvmThemeAccessor.size.s,
                vertical = AvmThemeAccessor.size.xs
            ),
            ProgressAnimation.animationRes,
            48.dp,
            currentState = progressionState,
            animationConfiguration = ProgressAnimation,
            selectionRule = { state ->
                when (state) {
                    is Status.Loading -> ProgressAnimation.StatusStep.PROGRESS
                    is Status.Success -> ProgressAnimation.StatusStep.SUCCESS
                    else -> ProgressAnimation.StatusStep.ERROR
                }
            }
        )
    }
}

/**
 * Marked composable only because it reads LocalContext. It uses the same mapping as the header:
 * Loading gives the pending line, Success gives the success line, and anything else, including
 * null, gives the error line.
 */
@Composable
private fun determineLineDesign(progressionState: Status?): LineDesignPair {
    return when (progressionState) {
        is Status.Loading -> PendingLineConfig(LocalContext.current)
        is Status.Success -> SuccessLineConfig(LocalContext.current)
        else -> ErrorLineConfig(LocalContext.current)
    }
}
