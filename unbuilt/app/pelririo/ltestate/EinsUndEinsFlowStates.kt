/*
 * Computes the next route of a step-by-step provider setup flow from the current module route and
 * the view model's setupState. nextState is the single entry point: it maps each step to its
 * successor and defers the tariff branch to tariffNameToState. The saving, verification and
 * complete steps go to helpers that keep the step in place on progress or error and move forward
 * only on success. After a start-code tariff the chain runs start-code hint, start-code entry,
 * saving, verification, configuration complete, then end of module.
 */
package app.pelririo.ltestate

import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3
import app.internet2.InternetRoute
import app.internet2.InternetRoute.EndOfModuleRoute
import app.internet2.InternetRoute.LoadState
import app.internet2.InternetRoute.LoadState.ErrorState
import app.internet2.InternetRoute.LoadState.ProgressState
import app.internet2.InternetRoute.LoadState.SuccessState
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderConfigRoute.ConfigurationCompleteConfigRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderSelectionRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute.ConfigurationCompleteStepRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute.SavingSettingsStepRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute.StartCodeHintRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute.StartCodeRequiredRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute.TariffNameSelectionStepRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute.VerificationStepRoute
import app.internet2.RouteState
import app.internet2.RouteState.FiberNotReadyState
import internet2.SofortstartFlowRoute.SofortstartRoute

/**
 * Defaults to the current value of moduleState. A route with no branch here throws
 * IllegalStateException, naming its class.
 */
fun PelriRioViewModel3.nextState(
    currentModuleState: InternetRoute = moduleState.value
): InternetRoute = when (currentModuleState) {
    is ProviderSelectionRoute -> TariffNameSelectionStepRoute(
        tariffCatalog = setupState.tariffCatalog!!,
        selectedTariffUid = setupState.selectedTariffUid
    )

    is TariffNameSelectionStepRoute -> tariffNameToState(setupState.selectedTariffUid)

    is StartCodeHintRoute -> StartCodeRequiredRoute(
        managedNetworkConfig = setupState.managedNetworkConfig,
        selectedTariffUid = setupState.selectedTariffUid!!
    )

    is StartCodeRequiredRoute -> ProviderStepRoute.SavingSettingsStepRoute(LoadState.ProgressState)

    is ProviderStepRoute.SavingSettingsStepRoute ->
        toSaveState(currentModuleState.type)

    is VerificationStepRoute -> toVerificationState(currentModuleState.type)

    is ConfigurationCompleteStepRoute -> toCompleteState(currentModuleState.type)

    is RouteState.SuccessState -> StartCodeHintRoute

    else -> error(
        "During EinsUndEinsFlow - " +
            "${currentModuleState::class.simpleName} ($currentModuleState) " +
            "needs handling or something else is wrong."
    )
}

/**
 * Maps the chosen tariff uid to its branch. The ATA and DSL uids both lead to the start-code hint,
 * and the fiber uid leads to the fiber-not-ready state. A null or any other uid throws
 * IllegalStateException.
 */
private fun tariffNameToState(selectedTariffUid: String?): InternetRoute = when (
    selectedTariffUid
) {
    "1und1_sofortstart" -> SofortstartRoute
    "1und1_fiber" -> FiberNotReadyState
    "1und1_ata" -> StartCodeHintRoute
    "1und1_dsl" -> StartCodeHintRoute
    else -> error(
        "$selectedTariffUid was not expected after TariffNameSelection " +
            "during EinsUndEinsFlow."
    )
}

/**
 * Error keeps the failing route inside a fresh ErrorState, and progress stays on saving. Only
 * success moves on, opening verification in ProgressState.
 */
private fun toSaveState(saveType: LoadState): InternetRoute = when (saveType) {
    is ErrorState -> SavingSettingsStepRoute(ErrorState(saveType.route))
    is ProgressState -> SavingSettingsStepRoute(ProgressState)
    is SuccessState -> VerificationStepRoute(LoadState.ProgressState)
}

/**
 * Same pattern as toSaveState, one step later: only success opens the complete step, starting in
 * ProgressState.
 */
private fun toVerificationState(verificationType: LoadState): InternetRoute =
    when (verificationType) {
        is ErrorState -> VerificationStepRoute(ErrorState(verificationType.route))
        is ProgressState -> VerificationStepRoute(LoadState.ProgressState)
        is SuccessState -> ConfigurationCompleteStepRoute(LoadState.ProgressState)
    }

/**
 * Progress and error stay on the complete step. Only
 * success ends the module.
 */
private fun toCompleteState(completeType: LoadState): InternetRoute = when (completeType) {
    is ErrorState -> ConfigurationCompleteStepRoute(ErrorState(completeType.route))
    is ProgressState -> ConfigurationCompleteStepRoute(ProgressState)
    is SuccessState -> EndOfModuleRoute
}
