/*
 * Derives a location route from the current one: the two selection routes yield the view model's
 * currentState or targetState, AnnexRequired yields Saving, and save-route states go to
 * resolveSavingState; any other route throws.
 */
package app.location.module

import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel4

/**
 * Defaults to locationState's current value.
 */
internal fun PelriRioViewModel4.resolveState(
    currentModuleState: LocationModuleRoute = locationState.value
): LocationModuleRoute {
    return when (currentModuleState) {
        is LocationModuleRoute.SelectLanguage -> currentState
        is LocationModuleRoute.SelectCountry -> targetState
        is LocationModuleRoute.AnnexRequired -> LocationModuleRoute.SaveState.Saving
        is LocationModuleRoute.SaveState -> {
            resolveSavingState(currentModuleState)
        }

        else -> throw IllegalStateException("During LocationFlow - ${currentModuleState::class.simpleName} ($currentModuleState) needs handling or something else is wrong.")

    }
}

/**
 * Error states return copies; SaveSuccess yields LoadingState if onBackPressedRequested is true,
 * else EndOfModule.
 */
private fun PelriRioViewModel4.resolveSavingState(savingState: LocationModuleRoute.SaveState) = when (savingState) {
    is LocationModuleRoute.SaveState.SaveError -> savingState.copy()
    is LocationModuleRoute.SaveState.Saving -> LocationModuleRoute.SaveState.Saving
    is LocationModuleRoute.SaveState.SaveSuccess -> if (onBackPressedRequested()) LoadingState else LocationModuleRoute.EndOfModule
    is SaveErrorState -> savingState.copy()
    is LoadingState -> LoadingState
    is ProvidersLoaded -> LocationModuleRoute.EndOfModule
}
