/*
 * A wizard step that collects the provider's default authentication credentials. onEnter reads the
 * view model's current internet route and accepts only three authentication-required routes. It
 * stores their required input and selected tariff in this step's fields. render passes those
 * fields to DefaultAuthScreen and forwards the screen's validity to the step handler. onRefresh
 * hands the stored value to the view model and continues setup. onEnter must run before render and
 * onRefresh, because both use !! on what it stores.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.galmerex.ProviderAuthenticationCredentials
import app.tariff.ManagedNetworkConfig
import app.tariff.Tariff
import stephandler.StepHandler
import app.internet2.InternetRoute
import app.wizard.WizardStep

internal class WizardStepProviderDefaultAuth(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_provider_default_auth",
    screenName = "ee_screen_provider_default_auth",
) {

    /**
     * Set from the route in onEnter and overwritten by the screen's credential callback; onRefresh
     * throws if it is still null.
     */
    private var provider: ManagedNetworkConfig? = null

    /**
     * Set only in onEnter; render throws a NullPointerException if this is still null.
     */
    private var tariff: Tariff? = null

    @Composable
    override fun render(stepHandler: StepHandler) {
        val requiredInput = provider
        DefaultAuthScreen(
            managedConfig = requiredInput,
            onCredentialsChange = remember(this) {
                { provider: ProviderAuthenticationCredentials -> this.provider = provider }
            },
            selectedTariff = tariff!!,
            onValidChange = remember(stepHandler) {
                { validity: Boolean -> stepHandler.setCompleted(validity) }
            },
        )
    }

    override fun onEnter() {
        val viewModelState = viewModel.internetRouteState.value
        // Each accepted route carries requiredInput and selectedTariff. Any other route throws an
        // IllegalStateException through error, so entering from an unexpected state fails at once.
        val (requiredInput, tariff) = when (viewModelState) {
            is InternetRoute.ProviderSetupRoute.ProviderConfigRoute.AuthenticationRequiredRoute -> {
                viewModelState.requiredInput to viewModelState.selectedTariff
            }

            is InternetRoute.ProviderSetupRoute.AuthCheckRoute.AuthenticationRequiredAuthRoute -> {
                viewModelState.requiredInput to viewModelState.selectedTariff
            }

            is app.internet2.Route.ApnAuthenticationRequired -> {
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
        // Credentials are set before continueSetup, so the setup that follows sees them.
        viewModel.setProviderCredentials(provider!!)
        viewModel.continueSetup()
        super.onRefresh()
    }

    companion object
}
