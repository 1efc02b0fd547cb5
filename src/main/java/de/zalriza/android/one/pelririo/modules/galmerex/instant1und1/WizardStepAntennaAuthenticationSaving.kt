package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import modulestate.AntennaAuthState
import modulestate.ProviderAuthState
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepAntennaAuthenticationSaving(private val viewModel: PelriRioViewModel) :
    WizardStep(
        WIZARD_ROUTE,
        "ee_screen_provider_eins_und_eins_antenna_auth_saving",
        canGoBackward = false
    ) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleState.collectAsState()
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }
        var isSavingAnimationFinished by remember { mutableStateOf(false) }

        // Runs once per entry into the composition. It registers the restart callback that matches
        // whether the restart has already timed out. Both paths log and open the error bottom
        // sheet.
        LaunchedEffect(Unit) {
            isSavingAnimationFinished = false
            stepHandler.setLoadingState(false)
            if (viewModel.restartState().isTimeout()) {
                viewModel.onRestartTimeout {
                    Logger.warning(
                        "WizardStepAntennaAuthenticationSaving",
                        "HandleRestart has reached timeout - show reconnect bottom sheet"
                    )
                    stepHandler.showErrorBottomSheet(true)
                }
            } else {
                viewModel.onRestartFailed {
                    Logger.warning(
                        "WizardStepAntennaAuthenticationSaving",
                        "HandleRestart has reached timeout - show reconnect bottom sheet"
                    )
                    stepHandler.showErrorBottomSheet(true)
                }
            }
        }

        // Keyed on the animation flag too, so a Finished, Failed or Done state only navigates
        // after the loading animation reports its end. A Pending state calls
        // onAntennaTelephonyDone again each time this effect re-runs. Any state type not listed
        // throws.
        LaunchedEffect(moduleState, isSavingAnimationFinished) {
            when (moduleState) {
                is AntennaAuthState.SaveState.Saving, is ProviderAuthState.SaveState.Saving -> loadingState = Status.Loading

                is AntennaAuthState.SaveState.Warned, is ProviderAuthState.SaveState.Warned -> loadingState = Status.Warning

                is AntennaAuthState.SaveState.Pending, is ProviderAuthState.SaveState.Pending -> {
                    viewModel.onAntennaTelephonyDone()
                }

                is AntennaAuthState.Finished -> {
                    // Finished keeps showing Loading rather than Success, yet still moves forward.
                    loadingState = Status.Loading
                    if (isSavingAnimationFinished) stepHandler.goForward(true)
                }

                is AntennaAuthState.SaveState.Failed, is ProviderAuthState.SaveState.Failed -> {
                    loadingState = Status.Error
                    if (isSavingAnimationFinished) stepHandler.goBack()
                }

                is AntennaAuthState.Done, is ProviderAuthState.Done -> {
                    loadingState = Status.Success
                    if (isSavingAnimationFinished) stepHandler.goForward(true)
                }

                is AntennaAuthState.Idle -> {}

                else -> error("WizardStepAntennaAuthenticationSaving has not expected ${moduleState::class.simpleName} ($moduleState).")
            }
        }

        LoadingScreen(
            title = stringResource(R.string.service2in1_clt_antennenverbindung_einrichten),
            moduleVersion = viewModel.moduleVersion,
            loadingState = loadingState,
            false,
            messages = listOf(stringResource(R.string.sm_002_eins_und_eins_auth_message_loading))
        ) { isSavingAnimationFinished = true }
    }

    companion object {
        private const val WIZARD_ROUTE = "GalmeRexModule_route_provider_1und1_antenna_saving"
    }
}
