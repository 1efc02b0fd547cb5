package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.internet2.InternetRoute.ProviderSetupRoute
import app.wizard.WizardStep

/**
 * Wizard step that allows the user to select or provide a tariff name for an
 * internet provider. This step reacts to changes in [PelriRioViewModel.internetRouteState]
 * and delegates UI rendering to [TariffNameSelection].
 *
 * @param viewModel the [PelriRioViewModel] used to read module state and
 *                  to persist the selected tariff name or fallback name.
 */
class WizardStepProviderTariffNameSelection(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_provider_tariff_name_selection",
    screenName = "ee_screen_provider_tariff_name_selection"
) {
    /**
     * After any change through onTariffNameChanged, at most one of these two names is non-null.
     * The step may proceed when either one is set.
     */
    private var tariffName: String? = null
    private var fallbackTariffName: String? = null

    @Composable
    override fun render(stepHandler: StepHandler) {
        // OBSERVE ONLY THE TARIFF NAME SELECTION MODULE STATE.
        // FOR ALL OTHER MODULE STATES THIS SCREEN IS INVALID.
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        // The second value is a uid for EinsUndEins but a tariff name for Generic. Any other
        // module state throws.
        val (provider, preSelectedTariff) = when (val s = moduleState) {
            is ProviderSetupRoute.ProviderStepRoute.TariffNameSelectionStepRoute -> s.selectedProvider to s.preSelectedUid
            is ProviderSetupRoute.ProviderConfigRoute.TariffNameSelectionConfigRoute -> s.selectedProvider to s.preSelectedTariffName
            else -> error("WizardStepProviderTariffNameSelection received unexpected module state: $moduleState.")
        }

        // WE TRACK THE NAME AS A REMEMBERED STATE.
        val tariffNameState = remember { mutableStateOf(preSelectedTariff) }
        val connectionType = viewModel.internetState.connectionMode

        TariffNameSelection(
            tariffCatalog = provider,
            selectedTariffName = tariffNameState.readValue(),
            onTariffSelected = { tariff, fallBack ->
                onTariffNameChanged(tariffNameState, tariff, fallBack)
            },
            onAction = {
                onCheckComplete(stepHandler)
            },
            accessType = connectionType
        )

        // Runs on every recomposition, so canProceed reflects names set before this render, not
        // only names set through callbacks.
        updateCanProceed(stepHandler)
    }

    /**
     * Pushes whichever name is set to the view model before refreshing. The fallback is read only
     * when no tariff name is set.
     */
    override fun onRefresh() {
        if (tariffName != null) {
            viewModel.setTariffName(tariffName!!)
            viewModel.confirmTariff()
        } else {
            // Without a name the tariff is chosen by its uid.
            viewModel.selectInternetConnection(fallbackTariffName!!)
        }

        super.onRefresh()
    }

    private fun onCheckComplete(stepHandler: StepHandler) {
        updateCanProceed(stepHandler)
    }

    private fun updateCanProceed(
        stepHandler: StepHandler
    ) {
        stepHandler.setCanProceed(tariffName != null || fallbackTariffName != null)
    }

    private fun onTariffNameChanged(
        nameState: MutableState<String?>,
        tariffName: String?,
        fallBack: String?
    ) {
        // WE PREFER THE TARIFF NAME OVER THE FALLBACK.
        when {
            // When both values are null, neither branch matches, so the names and the remembered
            // state stay unchanged.
            tariffName == null && fallBack != null -> {
                fallbackTariffName = fallBack
                this.tariffName = null

                nameState.writeValue(fallBack)
            }
            // A real tariff name wins even if a fallback is also given, and it clears any earlier
            // fallback.
            tariffName != null -> {
                this.tariffName = tariffName
                this.fallbackTariffName = null

                nameState.writeValue(tariffName)
            }
        }
    }

    private fun MutableState<String?>.readValue() = this.value

    /**
     * Takes a non-null String, so once a name has been written the remembered state never returns
     * to null.
     */
    private fun MutableState<String?>.writeValue(value: String) {
        this.value = value
    }

    companion object
}
