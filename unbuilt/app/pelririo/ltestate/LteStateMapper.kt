/*
 * Works out the next screen state of an LTE provider setup flow from the view model's current
 * module state. nextFlowState switches on moduleState.value. Loading and manual states move to a
 * loading variant, and PIN or PUK prompts move to saving. States that carry a load result go
 * through mapConnectionTypeState, which sends successful ProductDetails to
 * mapInternetConnectionState to branch on setup status. For INPUT_NEEDED, mapLteResultState picks
 * a SIM authentication, hint, manual or error route. Any state or status with no branch throws
 * IllegalStateException through error.
 */
package app.pelririo.ltestate

import app.internet2.InternetRoute
import app.internet2.ProviderRoute
import app.tariff.ConnectionSettings
import app.tariff.MobileResult
import app.tariff.ProductDetails
import app.tariff.SetupStatus2
import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel

/** Resolves the state that follows the current module state of the LTE flow. */
fun PelriRioViewModel.nextFlowState(): InternetRoute =
    when (val currentModuleState =
        moduleState
            .value) {
        is ProviderRoute.ProviderLoading ->
            ProviderRoute.ProviderChoice(InternetRoute.LoadState.ProgressState)
        is ProviderRoute.ProviderChoice ->
            mapConnectionTypeState(
                currentModuleState.type,
            )
        is ProviderRoute.AuthRoute.PinRequired,
        is ProviderRoute.AuthRoute.PukRequired,
        ->
            ProviderRoute.ProviderSaving.Idle
        is ProviderRoute.ProviderSaving -> mapAfterAuthState(currentModuleState)
        is ProviderRoute.ProviderManual ->
            ProviderRoute.ProviderTyped(
                InternetRoute.LoadState.ProgressState,
            )
        is ProviderRoute.ProviderTyped -> mapConnectionTypeState(currentModuleState.type)
        is ProviderRoute.ProviderErrored -> mapConnectionTypeState(currentModuleState.type)
        else ->
            error(
                "During LteFlow - ${currentModuleState::class.simpleName} ($currentModuleState) needs handling or something else is wrong.",
            )
    }

/**
 * Progress and errors keep the user on provider choice with the same load state, and only a
 * success goes on to be mapped by setup status.
 */
fun PelriRioViewModel.mapConnectionTypeState(type: InternetRoute.LoadState): InternetRoute =
    when (type) {
        is InternetRoute.LoadState.ProgressState, is InternetRoute.LoadState.ErrorState -> ProviderRoute.ProviderChoice(type)
        is InternetRoute.LoadState.SuccessState -> {
            // The success payload must be a ProductDetails, or the cast throws.
            mapInternetConnectionState(type.data as ProductDetails)
        }
    }

/**
 * Callers must pass a ProviderSaving, since the cast throws for anything else. Idle stays Idle,
 * InProgress is rebuilt with the same progress, and Saved is mapped again from its data.
 */
fun PelriRioViewModel.mapAfterAuthState(currentModuleState: InternetRoute): InternetRoute =
    when (val state = currentModuleState as ProviderRoute.ProviderSaving) {
        is ProviderRoute.ProviderSaving.Idle,
        -> ProviderRoute.ProviderSaving.Idle
        is ProviderRoute.ProviderSaving.InProgress -> ProviderRoute.ProviderSaving.InProgress(state.progress)
        is ProviderRoute.ProviderSaving.Saved -> {
            // A saved connection that still asks for SIM authentication means saving failed
            when (val nextState = mapInternetConnectionState(state.data)) {
                is ProviderRoute.AuthRoute.PinRequired,
                is ProviderRoute.AuthRoute.PukRequired,
                is ProviderRoute.AuthRoute.SimLocked,
                -> ProviderRoute.ProviderSaving.Failed()
                is ProviderRoute.ProviderManual ->
                    ProviderRoute.ProviderManual(
                        lte = state.data?.label,
                        id = state.data?.address,
                    )
                else -> nextState
            }
        }
        else -> error("After auth saving in LteFlow - the $currentModuleState was not expected.")
    }

fun PelriRioViewModel.mapInternetConnectionState(data: ProductDetails?): InternetRoute {
    // Missing data is treated as still loading, not as an error.
    if (data == null) {
        return ProviderRoute.ProviderChoice(InternetRoute.LoadState.ProgressState)
    }
    // The mobile result is read once from the receiver and handed on with the configuration,
    // because the private helper is not an extension and cannot reach them itself.
    val mobileResult = antennaConfiguration.mobileResult

    return when (data.status) {
        SetupStatus2.INPUT_NEEDED -> mapLteResultState(data, antennaConfiguration, mobileResult)
        SetupStatus2.MOBILE_NO_SIM -> ProviderRoute.ProviderIdle
        // ONGOING wraps ProgressState, so the next nextFlowState call maps ProviderErrored through
        // its type back to ProviderChoice(ProgressState).
        SetupStatus2.ONGOING -> ProviderRoute.ProviderErrored(InternetRoute.LoadState.ProgressState)
        // The true flag and the port travel with the error state.
        SetupStatus2.FAILURE -> ProviderRoute.ProviderErrored(InternetRoute.LoadState.ErrorState(true, data.port))
        else -> error(
            "During LteFlow - ProviderStatus ${data.status} received did not produce a state. This Could be an API change or a missing handling on our part.",
        )
    }
}

private fun mapLteResultState(
    data: ProductDetails,
    antennaConfiguration: ConnectionSettings,
    mobileResult: MobileResult?,
): InternetRoute {
    // Branches are tried in order and the first match wins, so SIM prompts take priority over the
    // hint and manual routes.
    return when {
        // The null check smart-casts mobileResult, so its fields can be read directly inside this
        // branch.
        mobileResult?.pinStatus != null && mobileResult.pukStatus == null -> {
            ProviderRoute.AuthRoute.PinRequired(
                account = mobileResult.pinStatus,
                adjustable = mobileResult.attempts,
                maximum = mobileResult.maxAttempts,
            )
        }
        // With pukStatus set, attempts 3 and maxAttempts 3 gives SimLocked, while attempts 1 of 3
        // falls through to PukRequired. That is why this check must come before the next one.
        mobileResult?.pukStatus != null && mobileResult.attempts == mobileResult.maxAttempts -> {
            // All attempts are used up, so the SIM is marked as locked
            antennaConfiguration.setEnabled(true)
            ProviderRoute.AuthRoute.SimLocked(
                account = mobileResult.pukStatus,
                adjustable = mobileResult.attempts,
                maximum = mobileResult.maxAttempts,
            )
        }
        mobileResult?.pukStatus != null -> {
            ProviderRoute.AuthRoute.PukRequired(
                account = mobileResult.pinStatus,
                puk = mobileResult.pukStatus,
                adjustable = mobileResult.attempts,
                maximum = mobileResult.maxAttempts,
            )
        }
        // A host in the network config is only acted on when no PIN or PUK is pending.
        data.networkConfig?.host != null -> {
            InternetRoute.ProviderSetupRoute.ProviderStepRoute.StartCodeHintRoute
        }
        // Both label and address must be set to offer the prefilled manual route.
        antennaConfiguration.label != null && antennaConfiguration.address != null -> {
            ProviderRoute.ProviderManual(
                lte = antennaConfiguration.label,
                id = antennaConfiguration.address,
            )
        }
        data.status == SetupStatus2.FAILURE -> {
            ProviderRoute.ProviderErrored(
                InternetRoute.LoadState.ErrorState(
                    true,
                    data.port,
                ),
            )
        }
        else -> {
            // Reached when no SIM, hint, manual or failure condition applies.
            error(
                "During LteFlow - the $data received did not produce a state. Either something went wrong or this data needs handling.",
            )
        }
    }
}
