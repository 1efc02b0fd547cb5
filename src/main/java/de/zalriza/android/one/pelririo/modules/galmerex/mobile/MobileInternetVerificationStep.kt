/*
 * Runs the wizard page that checks the mobile internet connection, and the user cannot go back
 * from it. Entering the step starts status polling, leaving stops it, and refreshing stops and
 * then resets it. While the page is shown, Render collects the view model's route events only when
 * the lifecycle is at least STARTED. Verification events become a local Status for the content,
 * and configuration events become loading, completion or bottom-sheet calls on the StepHandler.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.Status
import app.internet2.InternetRoute
import app.internet2.Route
import stephandler.StepHandler
import app.tariff.WifiState
import app.wizard.WizardStep

@Suppress("LAMBDA_IS_NOT_LAST_PARAMETER")
internal class MobileInternetVerificationStep(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_mobile_verify_connection",
    screenName = "ee_screen_mobile_verify_connection",
    canGoBackward = false,
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val wifiConnectionState = viewModel.wifiConnectionState.collectAsStateWithLifecycle().value
        // isError is true only for CONNECTED_TO_KNOWN_WIFI. It comes from the lifecycle-aware
        // Wi-Fi state, not from the verification events.
        val isConnectedToWiFi = wifiConnectionState == WifiState.CONNECTED_TO_KNOWN_WIFI
        // Remembered across recompositions and starts as Loading, so the content shows progress
        // until the first verification event arrives.
        val verificationLoadingViewState = remember {
            mutableStateOf<Status>(value = Status.Loading)
        }
        val lifecycleOwner = LocalLifecycleOwner.current

        // Keyed on Unit, the effect launches once each time the step enters composition.
        // repeatOnLifecycle cancels the collection when the lifecycle drops below STARTED and
        // starts a fresh collect when it returns.
        LaunchedEffect(Unit) {
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.internetRouteState.collect { event ->
                    @Suppress("IMPLICIT_CAST_TO_ANY")
                    when (event) {
                        is Route.ConnectionVerification -> {
                            // For verification results, an error shows the Error status, stops
                            // polling and opens the error sheet, and progress goes back to
                            // Loading. Success stops polling and registers a restart-timeout
                            // callback that opens the reconnect sheet if the view model invokes
                            // it.
                            when (event.type) {
                                is InternetRoute.LoadState.ErrorState -> {
                                    verificationLoadingViewState.value = Status.Error
                                    Logger.instance.log(
                                        tag = TAG,
                                        message = "The UI has received a polling error from the viewModel - Check Analytics for more info."
                                    )
                                    viewModel.stopPolling()
                                    stepHandler.showErrorBottomSheet(true)
                                }
                                is InternetRoute.LoadState.ProgressState -> verificationLoadingViewState.value = Status.Loading
                                is InternetRoute.LoadState.SuccessState -> {
                                    verificationLoadingViewState.value = Status.Success
                                    viewModel.stopPolling()
                                    viewModel.setOnRestartTimeout {
                                        Logger.instance.log(
                                            tag = TAG,
                                            message = "HandleRestart has reached timeout - show reconnect bottom sheet"
                                        )
                                        stepHandler.showReconnectBottomSheet(true)
                                    }
                                }
                            }
                        }

                        is Route.ConfigurationComplete -> {
                            // Configuration results drive the step handler instead of the local
                            // status. Unlike the verification branch, an error here neither stops
                            // polling nor clears the loading flag, and only success marks the step
                            // completed. Any other Route subtype throws IllegalStateException out
                            // of the collection.
                            when (event.type) {
                                is InternetRoute.LoadState.ProgressState -> stepHandler.setLoading(true)
                                is InternetRoute.LoadState.ErrorState -> {
                                    Logger.instance.log(
                                        tag = TAG,
                                        message = "The UI has received a polling error from the viewModel - Check Analytics for more info."
                                    )
                                    stepHandler.showErrorBottomSheet(true)
                                }
                                is InternetRoute.LoadState.SuccessState -> {
                                    stepHandler.setLoading(false)
                                    stepHandler.setCompleted(true)
                                }
                            }
                        }

                        else -> throw IllegalStateException("$TAG has not expected ${event::class.simpleName} ($event).")
                    }
                }
            }
        }


        val brandColorResId = viewModel.getBrandColorResId()

        // The brand colour resource is the content key, and the panel is expanded whenever
        // tariffDetectionState holds a value. Retry starts a reconnect with an empty callback and
        // then restarts verification with the tariff description, which must be non-null or the !!
        // throws.
        WizardStepMobileInternetVerificationContent.showTariffDetection(
            key = brandColorResId,
            status = verificationLoadingViewState.value,
            isExpanded = viewModel.tariffDetectionState.value != null,
            isError = isConnectedToWiFi,
            onRetry = {
                viewModel.startReconnect {}
                val tariffName = viewModel.tariffBuilder.tariff?.description!!
                viewModel.startConnectionVerification(tariffName)
            }
        )
    }

    override fun onEnter() {
        viewModel.startStatusPolling()
        super.onEnter()
    }

    override fun onLeave() {
        viewModel.stopPolling()
        super.onLeave()
    }

    /**
     * Polling is stopped before it is reset, and both happen before the base refresh runs.
     */
    override fun onRefresh() {
        viewModel.stopPolling()
        viewModel.resetPolling()
        super.onRefresh()
    }

    companion object {
        private const val TAG = "WizardStepMobileInternetVerification"
    }
}
