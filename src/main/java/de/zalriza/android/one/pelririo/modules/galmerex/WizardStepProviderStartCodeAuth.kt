package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.tariff.Provider2
import de.zalriza.android.one.pelririo.modules.galmerex.ProviderAuthenticationCredentials
import providersettings.buildProviderConfig
import stephandler.StepHandler
import viewstates.InternetProviderModuleState
import app.wizard.WizardStep

/**
 * Wizard step that asks for a provider start code and navigates with it when the step is
 * refreshed.
 */
internal class WizardStepProviderStartCodeAuth(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    routeName = "GalmeRexModule_route_provider_startcode_auth",
    screenName = "ee_screen_provider_startcode_auth",
) {

    private var tariff: ProviderAuthenticationCredentials? = null

    @Composable
    override fun render(stepHandler: StepHandler) {
        // Only the two StartCodeRequired states are accepted; any other state throws during
        // composition.
        val state = viewModel.mutableWifiConnectionState.collectAsStateWithLifecycle().value
        // Runs on every recomposition, so backward navigation stays off until the screen reports
        // valid input.
        stepHandler.setCanGoBackward(false)
        val context = LocalContext.current
        val requiredInput: ProviderAuthenticationCredentials
        val tariffUid: String
        val providerName: String
        when (state) {
            is InternetProviderModuleState.AssistedSetup.Generic.StartCodeRequired -> {
                requiredInput = state.requiredInput
                tariffUid = state.selectedTariff.tariffUid
                providerName = buildProviderConfig(state.selectedTariff, context).providerName
            }

            is InternetProviderModuleState.AssistedSetup.EinsUndEins.StartCodeRequired -> {
                requiredInput = state.requiredInput
                tariffUid = state.selectedTariffUid
                providerName = Provider2.PROVIDER_1und1.providerName
            }

            else -> error("WizardStepProviderStartCodeAuth received unexpected module state: ${state}.")
        }
        // Keyed on this step, so the same callback survives recompositions. Each change replaces
        // the stored credentials with the latest start code.
        val onTariffUidChanged = remember(this) {
            { startCode: String -> tariff = StartCodeCredentials(startCode = startCode) }
        }
        StartCodeScreen(
            requiredInput = requiredInput,
            onTariffUidChanged = onTariffUidChanged,
            tariffUid = tariffUid,
            providerName = providerName,
            context = context,
            onValidityChanged = remember(stepHandler) {
                { validity: Boolean -> stepHandler.setCanGoBackward(validity) }
            },
        )
    }

    override fun onRefresh() {
        // Requires a start code to have been entered first; the !! throws if none was.
        viewModel.navigateTo(tariff!!)
        super.onRefresh()
    }

    companion object
}
