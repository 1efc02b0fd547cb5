/*
 * Shows the setup wizard's initial loading screen and maps the view model's setup state to a
 * loading, success or error status. The step collects the screen state with lifecycle awareness
 * and converts each new state to a Status inside an effect. Success states also enable going back
 * through the step handler. The status, the device icon and the model name go to a private
 * composable, which picks the headline and body and hands them to the shared LoadingScreen.
 */
package de.zalriza.android.one.pelririo.modules.initialloading

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import icons.DeviceIconMapper
import stephandler.StepHandler
import app.product.ProductStringHelper
import app.setup2.SetupState2
import app.wizard.WizardStep

class WizardStepInitialLoading(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "InitialLoadingModule_route_loading_screen",
    screenName = "ee_screen_loading",
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.screenState.collectAsStateWithLifecycle()
        // Plain remember, so the status starts at Loading whenever the step enters composition;
        // the effect's first run then sets it from the current state.
        var loadingState by remember {
            mutableStateOf<Status>(Status.Loading)
        }

        // Re-runs each time the view model emits a new screen state. The mapped status picks the
        // headline and the body text.
        LaunchedEffect(moduleState) {
            // Finished states let the user go on (Next)
            loadingState = when (moduleState) {
                is SetupState2.InitialLoading ->
                    Status.Loading
                is SetupState2.LoadingSetupStates ->
                    Status.Loading
                is SetupState2.ReconfigureModulesDone ->
                    Status.Success.also { stepHandler.setCanGoBack(true) }
                is SetupState2.LoadingSuccess ->
                    Status.Success.also { stepHandler.setCanGoBack(true) }
                is SetupState2.SavingSetupStates ->
                    Status.Loading
                is SetupState2.SavingSuccess ->
                    Status.Success.also { stepHandler.setCanGoBack(true) }
                is SetupState2.AllSetupStatesUpdated ->
                    Status.Success.also { stepHandler.setCanGoBack(true) }
                is SetupState2.FinalStepUpdateTelephonyConfigurationLoading,
                is SetupState2.FinalStepUpdateTelephonyConfigurationSuccess -> {
                    // Telephony configuration states belong to a later stage; reaching one here
                    // throws an IllegalStateException from inside the effect.
                    error("State $moduleState should not appear during InitialLoadingScreen.")
                }
                is SetupState2.Error ->
                    Status.Error
            }
        }

        // Uses the mapper's icon for the device model and falls back to the brand color resource
        // when the mapper returns null; no subText is passed, so errors show the default error
        // text.
        InitialLoadingScreen(
            iconResId = DeviceIconMapper.getIconResId(viewModel.fritzDeviceModel, DeviceIconMapper.IconSize.COLORED_LARGE, viewModel.isMeshSetProduct) ?: viewModel.brandColorResId,
            deviceName = ProductStringHelper.resolveModelName(viewModel.fritzDeviceModel, viewModel.isMeshSetProduct),
            status = loadingState,
        )
    }
}

@Composable
private fun InitialLoadingScreen(
    iconResId: Int,
    deviceName: String,
    status: Status,
    subText: String? = null,
) {
    // Loading and Success each get their own headline and body; else covers Error and any other
    // Status. Example: Status.Error with subText null gives the loading headline with the device
    // name and ee_screen_error as the body.
    val (label, text) = when(status) {
        Status.Loading -> Pair(
            stringResource(R.string.ee_screen_loading_headline, deviceName),
            stringResource(R.string.ee_screen_loading_description),
        )
        Status.Success -> Pair(
            stringResource(R.string.ee_screen_success_headline, deviceName),
            stringResource(R.string.ee_screen_cancel_handover),
        )
        else -> Pair(
            stringResource(R.string.ee_screen_loading_headline, deviceName),
            subText ?: stringResource(R.string.ee_screen_error),
        )
    }

    // The chosen body is the single dynamic string, and subText, null unless given, is passed
    // separately as the message.
    LoadingScreen(
        title = label,
        expectedLoadingLength = DurationLevel.MEDIUM,
        iconRes = iconResId,
        uiState = status,
        dynamicStrings = listOf(text),
        message = subText
    )
}
