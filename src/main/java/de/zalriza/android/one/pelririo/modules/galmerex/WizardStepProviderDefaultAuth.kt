package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.galmerex.ProviderAuthenticationCredentials
import app.tariff.Tariff
import stephandler.StepHandler
import viewstates.InternetProviderModuleState
import app.internet2.InternetRoute
import app.wizard.WizardStep

/**
 * Wizard step for default provider authentication. It is seeded from the module state on entry and
 * navigates with the edited credentials on refresh.
 */
internal class WizardStepProviderDefaultAuth(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    routeName = "GalmeRexModule_route_provider_default_auth",
    screenName = "ee_screen_provider_default_auth",
) {

    private var provider: ProviderAuthenticationCredentials? = null

    private var tariff: Tariff? = null

    @Composable
    override fun render(stepHandler: StepHandler) {
        // Starts as the credentials copied in onEnter and is replaced on every edit.
        val requiredInput = provider
        DefaultAuthScreen(
            requiredInput = requiredInput,
            onProviderChanged = remember(this) {
                { provider: ProviderAuthenticationCredentials -> this.provider = provider }
            },
            tariff = tariff!!,
            onValidityChanged = remember(stepHandler) {
                { validity: Boolean -> stepHandler.setCanGoBackward(validity) }
            },
        )
    }

    override fun onEnter() {
        val viewModelState = viewModel.mutableWifiConnectionState.value
        // Three route states carry the same pair of required input and selected tariff. Any other
        // state throws.
        val (requiredInput, tariff) = when (viewModelState) {
            is InternetProviderModuleState.AssistedSetup.Generic.AuthenticationRequiredRoute -> {
                viewModelState.requiredInput to viewModelState.selectedTariff
            }

            is InternetProviderModuleState.AssistedSetup.ProviderStepRoute.AuthenticationRequiredAuthRoute -> {
                viewModelState.requiredInput to viewModelState.selectedTariff
            }

            is InternetRoute.ApnAuthenticationRequired -> {
                viewModelState.requiredInput to viewModelState.selectedTariff
            }

            else -> {
                error("WizardStepProviderDefaultAuth received unexpected module state: ${viewModelState}.")
            }
        }

        provider = requiredInput
        this.tariff = tariff
        super.onEnter()
    }

    override fun onRefresh() {
        // Navigates with the most recently edited credentials, not necessarily the ones taken from
        // the state.
        viewModel.navigateTo(provider!!)
        super.onRefresh()
    }

    companion object
}
