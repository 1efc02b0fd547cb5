/*
 * Implements a wizard step that, while the view model's route is a tariff description selection,
 * lists the provider's tariffs that match the chosen tariff name. The user picks one by its
 * product name. The picked uid is kept in saveable state, which drives what the screen shows as
 * selected, and in a field that controls Next and that onRefresh passes to the view model.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import stephandler.StepHandler

import app.wizard.WizardStep

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import de.zalriza.android.one.pelririo.PelriRioViewModel

import app.internet2.InternetRoute.ProviderSetupRoute.ProviderConfigRoute

class WizardStepProviderTariffDescriptionSelection(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    "GalmeRexModule_route_provider_tariff_description_selection",
    "ee_screen_provider_tariff_uid_selection"
) {
    /**
     * This is set only by onTariffSelected, not from preSelectedTariffUid, and it is a plain field
     * rather than saved state.
     */
    private var tariffUid: String? = null

    @Composable
    override fun Render(
        stepHandler: StepHandler
    ) {
        val uiState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        // For any other route state, this step renders nothing and leaves Next untouched.
        if (uiState is ProviderConfigRoute.TariffDescriptionSelectionRoute) {
            val route = uiState as ProviderConfigRoute.TariffDescriptionSelectionRoute
            val selectedProvider = route.selectedProvider
            val selectedTariffUidState = rememberSaveable {
                mutableStateOf(route.preSelectedTariffUid)
            }
            val tariffs = selectedProvider.findByTariffName(route.selectedTariffName)
            // If the stored uid matches no tariff in the list, selectedProductName is null.
            ProviderTariffDescriptionSelectionScreen(
                tariffList = tariffs,
                selectedProductName = tariffs.firstOrNull { it.tariffUid == selectedTariffUidState.value }?.productName,
                onTariffSelected = { description ->
                    // The screen reports the tariff's description; the module selects its uid.
                    val tariffUid = tariffs.firstOrNull { it.productName == description }?.tariffUid
                    this@WizardStepProviderTariffDescriptionSelection.tariffUid = tariffUid
                    selectedTariffUidState.value = tariffUid
                },
                onCheckComplete = {
                    updateStepValidity(stepHandler)
                },
            )
            // Runs on every composition of this branch, so Next follows tariffUid even without a
            // callback from the screen.
            updateStepValidity(stepHandler)
        }
    }

    override fun onRefresh() {
        // Passes the uid chosen in onTariffSelected to the view model before the base refresh
        // runs.
        viewModel.selectVdslTariff(tariffUid!!)
        super.onRefresh()
    }

    private fun updateStepValidity(
        stepHandler: StepHandler,
    ) {
        stepHandler.setNextEnabled(tariffUid != null)
    }
}
