package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.Status
import stephandler.StepHandler
import app.internet2.ProviderRoute as AntennaSetupState
import viewstates.ModuleState
import app.wizard.WizardStep

/**
 * Shows the connection verification progress and reacts to each module state until the connection
 * is marked as connected.
 */
class WizardStepAntennaVerifyInternetConnection(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_1und1_antenna_verify_connection",
    screenName = "ee_screen_provider_eins_und_eins_antenna_verify_connection"
) {

    companion object

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleState.collectAsState()
        val isRetryVisible by viewModel.isRetryVisible.collectAsState()
        var verificationLoadingViewState by remember { mutableStateOf<Status>(Status.Loading) }
        // Next is enabled only once connected; skip is enabled after a failed verification.
        stepHandler.setNextEnabled(moduleState is ModuleState.Done.Antenna.Connected)
        stepHandler.setSkipEnabled(moduleState is AntennaSetupState.VerificationFailed)
        // Keyed on moduleState, so the effect restarts whenever the state changes.
        LaunchedEffect(moduleState) {
            if (moduleState is AntennaSetupState.ConnectionVerification) {
                when ((moduleState as AntennaSetupState.ConnectionVerification).type) {
                    is ModuleState.VerificationType.PollingError -> {
                        verificationLoadingViewState = Status.Error
                        Logger.w(
                            "WizardStepAntennaVerifyInternetConnection",
                            "The UI has received a polling error from the viewModel - Check Analytics for more info."
                        )
                        // A polling error also allows the user to skip.
                        stepHandler.setSkipEnabled(true)
                    }
                    is ModuleState.VerificationType.Polling -> {
                        verificationLoadingViewState = Status.Loading
                    }
                    is ModuleState.VerificationType.Verified -> {
                        // The view stays in loading here; Success is set only once the state
                        // becomes Connected.
                        viewModel.onConnectionVerified()
                    }
                }
            } else {
                // Any state other than connection verification or connected is unexpected on this
                // step and throws.
                if (moduleState !is ModuleState.Done.Antenna.Connected) {
                    throw IllegalStateException(
                        "WizardStepAntennaVerifyInternetConnection has not expected " +
                            "${moduleState::class.simpleName} ($moduleState)."
                    )
                }
                verificationLoadingViewState = Status.Success
                viewModel.onInternetConnected()
            }
        }
        AntennaVerifyInternetConnectionScreen(
            viewModel.antennaVerificationDuration,
            verificationLoadingViewState,
            isRetryVisible,
            { viewModel.retryConnectionVerification(viewModel.tariffState.selectedTariff?.id!!) }
        )
    }

    /**
     * Polling stops before the skip is recorded, so it does not continue after the step is left.
     */
    override fun onNext() {
        viewModel.stopConnectionPolling()
        // Requires a selected tariff; a null tariff throws a NullPointerException.
        viewModel.skipConnectionVerification(viewModel.tariffState.selectedTariff?.id!!)
        super.onNext()
    }

    override fun onBack() {
        // Back and close both cancel the running verification.
        viewModel.cancelConnectionVerification()
        super.onBack()
    }

    override fun onClose() {
        viewModel.cancelConnectionVerification()
        super.onClose()
    }
}
