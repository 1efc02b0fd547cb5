/*
 * Wizard step that lets the user pick a provider and optional friendly name. onEnter copies the
 * preselection and provider list from the view model's current route, which must be a
 * ProviderSelectionRoute or the step throws. Render relies on that data, because providers is
 * dereferenced with !!. The selection callback updates the plain fields and recomputes whether
 * Continue is allowed. onRefresh then hands the selected provider and name to the view model.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderSelectionRoute
import app.tariff.Provider2 as Provider
import app.tariff.TariffCatalog as ISPDefinition
import app.wizard.WizardStep

class WizardStepGalmeRexSelection(private val viewModel: PelriRioViewModel) : WizardStep("GalmeRexModule_route_provider_selection", "ee_screen_provider_selection", false) {

    private var selectedProvider: ISPDefinition? = null
    private var friendlyName: String? = null
    private var providers: List<ISPDefinition>? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Keyed on Unit, this runs once per entry into composition and sets Continue from the
        // preselected values loaded in onEnter.
        LaunchedEffect(Unit) {
            stepHandler.setContinueEnabled(isContinueEnabled())
        }
        // The fields are plain vars, not Compose state, so assigning them in the callback does not
        // recompose this step; only the step handler is updated.
        ProviderSelectionScreen(
            friendlyName = friendlyName,
            selectedProvider = selectedProvider,
            onChangeSelectedProvider = { provider, friendlyName ->
                this@WizardStepGalmeRexSelection.selectedProvider = provider
                this@WizardStepGalmeRexSelection.friendlyName = friendlyName
                Logger.info(TAG, "provider was changed to: selected provider ${provider?.title} friendly provider name $friendlyName")
                stepHandler.setContinueEnabled(isContinueEnabled())
            },
            providerData = providers!!
        )
    }

    override fun onEnter() {
        // Accepts only ProviderSelectionRoute; any other route state throws IllegalStateException
        // naming the state received.
        when (val state = viewModel.internetRouteState.value) {
            is ProviderSelectionRoute -> {
                selectedProvider = state.preSelectedProvider
                friendlyName = state.friendlyName
                providers = state.supportedGalmeRex
            }
            else -> throw IllegalStateException("$TAG received unexpected module state: $state.")
        }
    }

    override fun onRefresh() {
        // Throws if no provider is selected. isContinueEnabled returns false in that case.
        viewModel.selectGalmeRex(this.selectedProvider!!, friendlyName)
        super.onRefresh()
    }

    /**
     * Providers that are not preconfigured always pass. A preconfigured provider that supports a
     * friendly name needs a non-blank name. One that does not support it passes only when the name
     * is null or blank. Example: preconfigured, no support, name "x" gives false.
     */
    private fun isContinueEnabled(): Boolean {
        val selectedProvider = selectedProvider ?: return false
        val providerIsPreconfigured = Provider.isPreconfigured(selectedProvider.title)
        val canDisplayFriendlyName = selectedProvider.supportsFriendlyName()
        // True for null, empty, or whitespace-only names.
        val friendlyNameIsNull = friendlyName.isNullOrBlank()

        return when {
            !providerIsPreconfigured -> true
            providerIsPreconfigured && canDisplayFriendlyName && !friendlyNameIsNull -> true
            providerIsPreconfigured && !canDisplayFriendlyName && friendlyNameIsNull -> true
            else -> false
        }
    }

    companion object {
        private const val TAG = "WizardStepGalmeRexSelection"
    }
}
