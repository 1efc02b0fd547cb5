/*
 * Advances a zero-touch connection check by reading the view model's current module state and
 * mapping its load state to the next route. Only preparing, verification and
 * configuration-complete routes are handled, and any other state throws IllegalStateException.
 * Progress keeps the same step with its load state. On success, preparing leads to provider
 * selection or verification, and completion ends the module. A verification error falls back to
 * manual provider selection built from the shared setup data.
 */
package app.pelririo.ltestate

import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel3
import app.internet2.InternetRoute
import app.internet2.InternetRoute.ConnectionCheckRoute
import app.internet2.InternetRoute.EndOfModuleRoute
import app.internet2.InternetRoute.LoadState
import tariff.InternetConnection

private fun mapPreparingType(viewModel: PelriRioViewModel3, preparingType: LoadState): InternetRoute {
    return when (preparingType) {
        is LoadState.ErrorState ->
            TODO("An API error occurred - needs error handling in UI")

        is LoadState.ProgressState -> InternetRoute.ConnectionCheckRoute.PreparingConnectionRoute(preparingType)

        is LoadState.SuccessState -> {
            // A successful preparing step must carry an InternetConnection, or the cast throws. A
            // known port sends the user to provider selection; a null port continues to
            // verification in progress.
            val configuration = preparingType.route as InternetConnection
            if (configuration.port != null) {
                InternetRoute.ProviderSetupRoute.ProviderSelectionRoute(
                    providers = viewModel.setupData().providers()!!,
                    selectedProviderIndex = viewModel.setupData().selectedProvider(),
                    selectedProviderUid = viewModel.setupData().selectedProviderUid()
                )
            } else InternetRoute.ConnectionCheckRoute.VerificationConnectionRoute(LoadState.ProgressState)
        }
    }
}

/**
 * An error here falls back to manual provider selection. This needs the setup data's provider list
 * to be non-null, else !! throws.
 */
private fun mapZeroTouchVerification(viewModel: PelriRioViewModel3, verificationType: LoadState): InternetRoute {
    return when (verificationType) {
        is LoadState.ErrorState ->
            InternetRoute.ProviderSetupRoute.ProviderSelectionRoute(
                providers = viewModel.setupData().providers()!!,
                selectedProviderIndex = viewModel.setupData().selectedProvider(),
                selectedProviderUid = viewModel.setupData().selectedProviderUid()
            )

        is LoadState.ProgressState -> InternetRoute.ConnectionCheckRoute.VerificationConnectionRoute(verificationType)

        is LoadState.SuccessState -> InternetRoute.ConnectionCheckRoute.ConfigurationCompleteConnectionRoute(LoadState.ProgressState)
    }
}

/**
 * Reads the module state's value once, at call time, so the result reflects the state at that
 * moment.
 */
fun nextZeroTouchState(viewModel: PelriRioViewModel3): InternetRoute {
    return when (val current = viewModel.moduleState().value) {
        is ConnectionCheckRoute.PreparingConnectionRoute -> mapPreparingType(viewModel, current.type)

        is ConnectionCheckRoute.VerificationConnectionRoute -> mapZeroTouchVerification(viewModel, current.type)

        is ConnectionCheckRoute.ConfigurationCompleteConnectionRoute -> mapCompleteZeroTouch(current.type)

        else -> throw IllegalStateException(
            "During ZeroTouchFlow - ${current::class.simpleName} ($current) needs handling or something " +
                "else is wrong."
        )
    }
}

/**
 * Success ends the module. Error and progress keep the configuration-complete route, carrying the
 * error's route along on error.
 */
private fun mapCompleteZeroTouch(completeType: LoadState): InternetRoute {
    return when (completeType) {
        is LoadState.ErrorState -> InternetRoute.ConnectionCheckRoute.ConfigurationCompleteConnectionRoute(LoadState.ErrorState(completeType.route))

        is LoadState.ProgressState -> InternetRoute.ConnectionCheckRoute.ConfigurationCompleteConnectionRoute(LoadState.ProgressState)

        is LoadState.SuccessState -> EndOfModuleRoute
    }
}
