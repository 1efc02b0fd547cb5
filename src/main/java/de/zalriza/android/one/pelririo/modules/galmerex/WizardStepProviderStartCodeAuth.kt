/*
 * A wizard step that collects a provider start code. render collects the internet route state with
 * lifecycle awareness. It takes the required input, tariff uid and provider name from one of two
 * start-code routes and throws on any other. Each value change from StartCodeScreen wraps the
 * start code into credentials held in the tariff field. The screen's validity sets the step
 * handler's completion flag. onRefresh sends those credentials and continues setup, so the screen
 * must report at least one value before the step moves on.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.tariff.Provider2
import de.zalriza.android.one.pelririo.modules.galmerex.ProviderAuthenticationCredentials
import app.auth.model.buildProviderConfig
import app.internet2.InternetRoute.ProviderSetupRoute
import app.tariff.ManagedNetworkConfig
import stephandler.StepHandler
import app.wizard.WizardStep

internal class WizardStepProviderStartCodeAuth(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_provider_startcode_auth",
    screenName = "ee_screen_provider_startcode_auth",
) {

    /**
     * Holds the credentials built from the latest start code, not a tariff. It stays null until
     * the screen reports a value, and onRefresh throws if it is still null.
     */
    private var tariff: ProviderAuthenticationCredentials? = null

    @Composable
    override fun render(stepHandler: StepHandler) {
        val state = viewModel.internetRouteState.collectAsStateWithLifecycle().value
        // Runs on every recomposition, so moving on stays off until the screen reports valid
        // input.
        stepHandler.setCompleted(false)
        val context = LocalContext.current
        val requiredInput: ManagedNetworkConfig?
        val tariffUid: String
        val providerName: String
        // The config route derives the provider name from the selected tariff through the context.
        // The step route has only a tariff uid, so it uses the fixed name of
        // Provider2.PROVIDER_1und1.
        when (state) {
            is ProviderSetupRoute.ProviderConfigRoute.StartCodeRequiredConfigRoute -> {
                requiredInput = state.requiredInput
                tariffUid = state.selectedTariff.tariffUid
                providerName = state.selectedTariff.buildProviderConfig(context).providerNaming
            }

            is ProviderSetupRoute.ProviderStepRoute.StartCodeRequiredRoute -> {
                requiredInput = state.requiredInput
                tariffUid = state.selectedTariffUid
                providerName = Provider2.PROVIDER_1und1.providerName
            }

            else -> error("WizardStepProviderStartCodeAuth received unexpected module state: ${state}.")
        }
        // Keyed on this, so one callback is kept per step instance. Each call replaces the
        // credentials with a new object that holds only the start code.
        val onTariffUidChanged = remember(this) {
            { startCode: String -> tariff = ProviderAuthenticationCredentials(startCode = startCode) }
        }
        StartCodeScreen(
            managedNetworkConfig = requiredInput,
            onValueChange = onTariffUidChanged,
            providerUid = tariffUid,
            providerName = providerName,
            context = context,
            onValidChange = remember(stepHandler) {
                { validity: Boolean -> stepHandler.setCompleted(validity) }
            },
        )
    }

    override fun onRefresh() {
        // Throws if no start code was entered.
        viewModel.setProviderCredentials(tariff!!)
        viewModel.continueSetup()
        super.onRefresh()
    }

    companion object
}
