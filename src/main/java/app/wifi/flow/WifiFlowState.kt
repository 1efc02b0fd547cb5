/*
 * Decides which Wi-Fi setup route follows the current one, using flags and credentials read from
 * the PelriRioViewModel2. nextWifiFlowState switches on the route type and hands the branching
 * cases to private resolvers. Two parallel chains run through it: the WifiStepRoute chain and the
 * WifiCredentialsRoute page chain. Each goes through saving, reconnect, polling and summary before
 * reaching EndOfModuleRoute. getFlowName labels a route with the name of the flow family it
 * belongs to.
 */
package app.wifi.flow

import app.wifi.module.WifiModuleRoute
import app.wifi.module.WifiModuleRoute.EndOfModuleRoute
import app.wifi.module.WifiModuleRoute.LoadState
import app.wifi.module.WifiModuleRoute.LoadState.ErrorState
import app.wifi.module.WifiModuleRoute.LoadState.ProgressState
import app.wifi.module.WifiModuleRoute.LoadState.SuccessState
import app.wifi.module.WifiModuleRoute.StatusUnknownRoute
import app.wifi.module.WifiModuleRoute.WifiCredentialsRoute
import app.wifi.module.WifiModuleRoute.WifiCredentialsRoute.CredentialsInputPage
import app.wifi.module.WifiModuleRoute.WifiCredentialsRoute.ReconnectPage
import app.wifi.module.WifiModuleRoute.WifiCredentialsRoute.ReconnectPollingPage
import app.wifi.module.WifiModuleRoute.WifiCredentialsRoute.SaveCredentialsPage
import app.wifi.module.WifiModuleRoute.WifiCredentialsRoute.CredentialsSummaryPage
import app.wifi.module.WifiModuleRoute.WifiStepRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.CablingSelectionRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.CredentialsInputRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.ReconnectRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.ReconnectPollingRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.SaveCredentialsRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.CredentialsSummaryRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.RepeaterTaskSelectionRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.WiringHintRoute
import de.zalriza.android.one.pelririo.viewmodels.PelriRioViewModel2

/**
 * Follows cabling selection: a ready uplink leads to repeater task selection, otherwise to
 * credential input prefilled with the view model's ssid and password.
 */
private fun PelriRioViewModel2.resolveInitialState(): WifiModuleRoute {
        return if (isUplinkReady) RepeaterTaskSelectionRoute
        else CredentialsInputRoute(ssid, password)
    }

    /**
     * Follows credential input: either flag alone is enough to start saving in ProgressState, e.g.
     * isLanReachable true with collection disabled still saves.
     */
    private fun PelriRioViewModel2.resolveEndOfWifiState(): WifiModuleRoute {
        return if (isLanReachable || isAvmDataCollectionEnabled) {
            SaveCredentialsRoute(ProgressState)
        } else {
            EndOfModuleRoute
        }
    }

    /**
     * A reachable LAN goes straight to credential input. Otherwise a wiring hint is shown, which
     * itself leads on to credential input.
     */
    private fun PelriRioViewModel2.resolveStatusState(): WifiModuleRoute {
        return if (isLanReachable) {
            CredentialsInputRoute(ssid, password)
        } else {
            WiringHintRoute
        }
    }

    /**
     * Progress and error stay on the save route with the same LoadState. Success reconnects,
     * stamped with the current epoch milliseconds, only when data collection is enabled.
     * deviceName and wifiPassword must be non-null here, as !! throws otherwise.
     */
    private fun PelriRioViewModel2.resolveSavingState(savingType: LoadState): WifiModuleRoute {
        return when (savingType) {
            is ErrorState,
            is ProgressState -> SaveCredentialsRoute(savingType)

            is SuccessState -> {
                if (isAvmDataCollectionEnabled) {
                    ReconnectRoute(
                        deviceName!!,
                        wifiPassword!!,
                        System.currentTimeMillis(),
                    )
                } else {
                    EndOfModuleRoute
                }
            }
        }
    }

    /**
     * Page-chain counterpart of resolveSavingState, except that success leads to ReconnectPage
     * whatever isAvmDataCollectionEnabled holds.
     */
    private fun PelriRioViewModel2.resolveSavingRecovery(savingType: LoadState): WifiModuleRoute {
        return when (savingType) {
            is ProgressState,
            is ErrorState -> SaveCredentialsPage(savingType)

            is SuccessState -> {
                ReconnectPage(
                    deviceName!!,
                    wifiPassword!!,
                    System.currentTimeMillis(),
                )
            }
        }
    }

    /**
     * Unlike the route chain, LAN reachability is not consulted here; only data collection decides
     * between saving and ending.
     */
    private fun PelriRioViewModel2.resolveDefaultState(): WifiModuleRoute {
        return if (isAvmDataCollectionEnabled) {
            SaveCredentialsPage(LoadState.ProgressState)
        } else {
            EndOfModuleRoute
        }
    }

    /** [currentModuleState] defaults to the current module state. */
    fun PelriRioViewModel2.nextWifiFlowState(
        currentModuleState: WifiModuleRoute = states.value,
    ): WifiModuleRoute {
        // Any route type not matched below, such as EndOfModuleRoute or StatusUnknownRoute,
        // reaches the else branch, and error throws IllegalStateException naming it.
        return when (currentModuleState) {
            is CredentialsInputRoute -> resolveEndOfWifiState()

            is SaveCredentialsRoute -> {
                // The save route's LoadState decides whether to stay, retry or move on.
                resolveSavingState(currentModuleState.type)
            }

            is ReconnectRoute -> ReconnectPollingRoute(
                deviceName!!,
                wifiPassword!!,
            )

            is ReconnectPollingRoute -> CredentialsSummaryRoute(
                deviceName!!,
                wifiPassword!!,
            )

            is CablingSelectionRoute -> resolveInitialState()

            is WiringHintRoute -> CredentialsInputRoute(ssid, password)

            is RepeaterTaskSelectionRoute -> resolveStatusState()

            is CredentialsSummaryPage,
            is CredentialsSummaryRoute -> EndOfModuleRoute

            is CredentialsInputPage -> resolveDefaultState()

            is SaveCredentialsPage -> resolveSavingRecovery(currentModuleState.type)

            is ReconnectPage -> ReconnectPollingPage(
                deviceName!!,
                wifiPassword!!,
            )

            is ReconnectPollingPage -> CredentialsSummaryPage(
                deviceName!!,
                wifiPassword!!,
            )

            else -> error(
                "During WifiFlow - ${currentModuleState::class.simpleName} ($currentModuleState) needs handling or something else is wrong."
            )
        }
    }

/**
 * This when has no else, so it compiles only while these four branches cover every WifiModuleRoute
 * subtype; a new direct subtype needs a branch here.
 */
fun WifiModuleRoute.getFlowName(): String {
    return when (this) {
        is WifiCredentialsRoute -> "RouterWifiConfigFlow"
        is WifiStepRoute -> "MeshRepeaterWifiConfigFlow"
        is EndOfModuleRoute -> "EndOfWifiModule"
        is StatusUnknownRoute -> "StatusUnknown"
    }
}
