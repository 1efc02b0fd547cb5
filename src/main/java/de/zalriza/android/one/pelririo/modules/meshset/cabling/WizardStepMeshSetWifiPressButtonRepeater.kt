/*
 * Shows a press-the-button instruction for a device and moves the wizard on by itself once the
 * view model's wait returns. Render turns off the wizard's next button and starts one coroutine.
 * That coroutine records a start time and suspends in viewModel.awaitBoxReboot with no practical
 * time limit. It then logs the result, stretches the stay to at least three seconds and calls
 * navigateToNextStep(false). Navigation happens whatever awaitBoxReboot returns, because the
 * result is only logged. The private screen composable holds no state and draws a heading, the
 * illustration for the view model's model name, and two hint texts.
 */
package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.IllustrationPressButtonFritzProduct
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import stephandler.StepHandler
import app.fds.textviews.Body1Text
import app.fds.textviews.Body2Text
import app.fds.textviews.FdsH3SemiBold as fdsH3SemiBold
import ui.theme.AvmThemeAccessor
import app.wizard.WizardStep

class WizardStepMeshSetWifiPressButtonRepeater(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_wifi_mesh_press_button_repeater",
    screenName = "ee_screen_mesh_set_press_button_repeater",
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        // This runs on every recomposition, so the next button stays off for as long as this step
        // is shown. The step itself offers no manual way forward.
        stepHandler.allowNextButtonInWizard(false)

        // The value is kept in remembered state so the timestamp survives recompositions. It stays
        // 0 until the effect below runs.
        var startTime by remember { mutableLongStateOf(0L) }

        // Keyed on Unit, the effect starts once when the step enters composition and is cancelled
        // if the step leaves. Leaving early therefore aborts the wait and skips the automatic
        // navigation.
        LaunchedEffect(Unit) {
            startTime = System.currentTimeMillis()

            // With Long.MAX_VALUE milliseconds as the timeout and a zero start delay, the
            // coroutine stays here for as long as this call keeps suspending.
            val isDisconnected = viewModel.awaitBoxReboot(
                timeout = Long.MAX_VALUE.milliseconds,
                startDelay = 0L.milliseconds,
            )

            Logger.debug(
                TAG,
                "user pressed connect on repeater with result isDisconnected: $isDisconnected",
            )

            // Stay on this step for at least three seconds after it started
            val delayMs = 3_000L - (System.currentTimeMillis() - startTime).coerceAtLeast(0L)

            // If the wait returned after 1200 ms, delayMs is 1800 and the step lasts 3 s in total.
            // After 5000 ms it is -2000, and delay returns at once for non-positive values, so
            // navigation is not held back further.
            delay(delayMs)

            // This runs only after both the wait and the minimum display time. The false argument
            // goes to StepHandler unchanged.
            stepHandler.navigateToNextStep(false)
        }

        // fritzDeviceModel is read from the view model at composition time to pick the
        // illustration.
        WizardStepMeshSetWifiPressButtonRepeaterScreen(viewModel.fritzDeviceModel)
    }

    override fun onRefresh() {
        // Same order as the other steps: errors are reset before the base refresh runs.
        viewModel.clearErrors()
        super.onRefresh()
    }

    companion object {
        private const val TAG = "WizardStepMeshSetWifiPressButtonRepeater"
    }
}

@Suppress("UnusedPrivateProperty", "LongMethod")
@Composable
private fun WizardStepMeshSetWifiPressButtonRepeaterScreen(deviceModelName: String) {
    @Suppress("ComposableLambdaParameterNaming")
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.S,
                end = AvmThemeAccessor.spacings.S,
                bottom = AvmThemeAccessor.spacings.S,
            )
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        fdsH3SemiBold(
            text = stringResource(R.string.ee_screen_mesh_set_press_button__category),
            modifier = Modifier
                .padding(
                    bottom = AvmThemeAccessor.spacings.M,
                ),
            false,
        )
        IllustrationPressButtonFritzProduct(deviceModelName)
        Spacer(
            Modifier
                .padding(
                    start = 0.dp,
                    top = AvmThemeAccessor.spacings.M,
                    end = 0.dp,
                    bottom = 0.dp,
                ),
        )
        Body1Text(text = stringResource(R.string.ee_screen_mesh_set_press_button_repeater__hint__column_1__text))
        Body2Text(text = stringResource(R.string.ee_screen_mesh_set_press_button_repeater__hint__column_2__text))
    }
}
