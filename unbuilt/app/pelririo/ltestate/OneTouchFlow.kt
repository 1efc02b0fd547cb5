/*
 * Drives the one-touch provider setup as a state machine over the view model's routeState: each
 * call to resolveOneTouchState inspects the current route and returns the next one. Provider
 * selection preselects a tariff and starts saving. Saving, preparing, verification and completion
 * each carry a LoadState whose progress, error or success case decides whether the screen stays or
 * moves on. Preparing success may branch to tariff-name selection or the initial fiber state,
 * verification errors fall back to provider selection, and completion success ends the module.
 */
package app.pelririo.ltestate

import app.internet2.InternetRoute
import app.internet2.RouteState
import app.tariff.InternetConnection
import app.tariff.Provider2
import app.tariff.TariffCatalog
import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3

/**
 * Fiber providers, as judged by Provider2 from the catalog title, get the step route keyed by
 * tariff uid; all others get the config route keyed by tariff name.
 */
private fun createTariffState(
    selectedProvider: TariffCatalog,
    selectedTariffName: String?,
    selectedTariffUid: String?,
): InternetRoute {
    if (Provider2.isFiberProvider(selectedProvider.title)) {
        return InternetRoute.ProviderSetupRoute.ProviderStepRoute.TariffNameSelectionStepRoute(
            selectedProvider,
            selectedTariffUid
        )
    }

    return InternetRoute.ProviderSetupRoute.ProviderConfigRoute.TariffNameSelectionConfigRoute(
        selectedProvider,
        selectedTariffName
    )
}

/**
 * Success of saving advances to PreparingRoute in progress; progress keeps the saving screen, and
 * an error is rewrapped with the same route so the saving screen can show it.
 */
private fun toSaveState(saveType: InternetRoute.LoadState): InternetRoute.ProviderSetupRoute.PreparationRoute {
    return when(saveType) {
        is InternetRoute.LoadState.ErrorState -> InternetRoute.ProviderSetupRoute.PreparationRoute.SavingSettingsPreparationRoute(InternetRoute.LoadState.ErrorState(saveType.route))
        is InternetRoute.LoadState.ProgressState -> InternetRoute.ProviderSetupRoute.PreparationRoute.SavingSettingsPreparationRoute(InternetRoute.LoadState.ProgressState.instance)
        is InternetRoute.LoadState.SuccessState -> InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute(InternetRoute.LoadState.ProgressState.instance)
    }
}

/**
 * Any route not listed throws IllegalStateException naming the state's class.
 */
fun PelriRioViewModel3.resolveOneTouchState(): InternetRoute {
    return when (val currentState = routeState.value) {
        is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute -> {
            // preselect the first tariff of the catalog
           internetConfiguration.apply {
               // Throws NullPointerException when the catalog, its tariff list or the first uid is
               // missing, including when the tariff list is empty.
               deviceId = internetConfiguration.catalog?.tariffs?.firstOrNull()?.tariffUid!!
           }
            // Saving starts in progress; once the state holds this route, later calls map its
            // LoadState through toSaveState.
            InternetRoute.ProviderSetupRoute.PreparationRoute.SavingSettingsPreparationRoute(InternetRoute.LoadState.ProgressState.instance)
        }
        is InternetRoute.ProviderSetupRoute.PreparationRoute.SavingSettingsPreparationRoute -> {
            toSaveState(currentState.type)
        }
        is InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute ->
            resolvePreparingState(currentState.type)
        is InternetRoute.ProviderSetupRoute.PreparationRoute.VerificationPreparationRoute ->
            resolveVerificationState(currentState.type)
        is InternetRoute.ProviderSetupRoute.PreparationRoute.ConfigurationCompletePreparationRoute ->
            resolveCompleteState(currentState.type)
        else -> throw IllegalStateException("During OneTouchFlow - ${currentState::class.simpleName} ($currentState) needs handling or something else is wrong.")
    }
}
/**
 * Progress and error keep the preparing screen with the same LoadState; success expects its route
 * to be an InternetConnection and throws ClassCastException otherwise.
 */
private fun PelriRioViewModel3.resolvePreparingState(preparingType: InternetRoute.LoadState): InternetRoute {
    return when (preparingType) {
        is InternetRoute.LoadState.ProgressState -> InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute(preparingType)
        is InternetRoute.LoadState.ErrorState -> InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute(preparingType)
        is InternetRoute.LoadState.SuccessState -> (preparingType.route as InternetConnection).run {
            when {
                // A non-null port takes precedence over the fiber check; providerId is passed as
                // the tariff name and serialNumber as the uid.
                port != null -> {
                    val catalog = internetConfiguration.catalog!!
                    createTariffState(catalog, internetConfiguration.providerId, internetConfiguration.serialNumber)
                }
                // When FiberTariffChecker answers true for this setup status and the stored
                // tariffs, the flow hands over to the initial fiber state; otherwise verification
                // starts in progress.
                FiberTariffChecker.isFiberProviderSelection(setupStatus, internetConfiguration.tariffs) -> {
                    RouteState.InitialFiberState
                }
                else -> {
                    InternetRoute.ProviderSetupRoute.PreparationRoute.VerificationPreparationRoute(InternetRoute.LoadState.ProgressState.instance)
                }
            }
        }
    }
}

private fun PelriRioViewModel3.resolveVerificationState(verificationType: InternetRoute.LoadState): InternetRoute {
    return when (verificationType) {
        is InternetRoute.LoadState.ProgressState -> InternetRoute.ProviderSetupRoute.PreparationRoute.VerificationPreparationRoute(verificationType)
        is InternetRoute.LoadState.SuccessState -> {
            // Verification success starts completion in progress.
            InternetRoute.ProviderSetupRoute.PreparationRoute.ConfigurationCompletePreparationRoute(InternetRoute.LoadState.ProgressState.instance)
        }
        is InternetRoute.LoadState.ErrorState -> {
            // A null failureReason and any reason other than 100 both return to provider selection
            // with the stored tariffs, which throws if tariffs is null.
            verificationType.failureReason?.let {
                if (it == 100) {
                    // failure reason 100 leads to the start code hint
                    InternetRoute.ProviderSetupRoute.ProviderStepRoute.StartCodeHintRoute.instance
                } else {
                    val list = internetConfiguration.tariffs!!
                    InternetRoute.ProviderSetupRoute.ProviderSelectionRoute(list)
                }
            } ?: run {
                val tariffs = internetConfiguration.tariffs!!
                InternetRoute.ProviderSetupRoute.ProviderSelectionRoute(tariffs)
            }
        }
    }
}

/**
 * Success leaves the setup through endOfModule; progress and error keep the completion screen,
 * with the error's route carried into a fresh ErrorState.
 */
private fun resolveCompleteState(completeType: InternetRoute.LoadState): InternetRoute {
    return when(completeType) {
        is InternetRoute.LoadState.ProgressState -> InternetRoute.ProviderSetupRoute.PreparationRoute.ConfigurationCompletePreparationRoute(InternetRoute.LoadState.ProgressState.instance)
        is InternetRoute.LoadState.ErrorState -> InternetRoute.ProviderSetupRoute.PreparationRoute.ConfigurationCompletePreparationRoute(InternetRoute.LoadState.ErrorState(completeType.route))
        is InternetRoute.LoadState.SuccessState -> InternetRoute.EndOfModuleRoute.endOfModule
    }
}
