/*
 * A wizard step that waits while the view model prepares the antenna route and then chooses where
 * the wizard goes. Render collects internetRouteState and maps each AntennaPreparationRequired
 * load state onto a local Status and a missing-SIM flag, which drive Antenna1und1LoadingScreen. A
 * success without a SIM problem advances the wizard after a minimum display time, and some errors
 * go back. The restart timeout handler opens the reconnect sheet, and onRefresh clears that
 * handler before setup continues.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.zalriza.android.fundamentals.logger.Logger
import app.tariff.ProductDetails as InternetConnection
import app.tariff.SetupStatus2 as SetupStatus
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.ProviderRoute as AntennaSetupState
import app.internet2.InternetRoute
import de.zalriza.android.one.pelririo.views.Status
import kotlinx.coroutines.delay
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepInternetAntenna1und1Loading(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "GalmeRexModule_route_provider_1und1_antenna_loading",
    screenName = "ee_screen_provider_eins_und_eins_antenna_loading",
    isSkippable = false,
) {
    companion object

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.internetRouteState.collectAsState()
        var startTime by remember { mutableLongStateOf(0L) }
        var hasAntennaConnectionIssue by remember { mutableStateOf(false) }
        var preparingViewState by remember { mutableStateOf<Status>(Status.Loading) }

        // This runs on every recomposition, so the next button stays hidden; the step advances
        // only through goToNextStep below.
        stepHandler.setNextButtonVisible(false)

        // Keyed on Unit, this runs once when the step enters composition. It hides the back
        // button, records the start time and registers the timeout handler.
        LaunchedEffect(Unit) {
            stepHandler.setBackButtonVisible(false)
            startTime = System.currentTimeMillis()

            viewModel.setOnRestartTimeout {
                Logger.log(
                    message = "HandleRestart has reached timeout - show reconnect bottom sheet", tag = "WizardStepInternetAntenna1und1Loading"
                )

                stepHandler.showReconnectSheet(true)
            }
        }

        // A new moduleState cancels the running coroutine, so a pending delay from an earlier
        // success is dropped. States other than AntennaPreparationRequired are ignored.
        LaunchedEffect(moduleState) {
            if (moduleState is AntennaSetupState.AntennaPreparationRequired) {
                when (val type = (moduleState as AntennaSetupState.AntennaPreparationRequired).type) {
                    is InternetRoute.LoadState.ErrorState -> {
                        preparingViewState = Status.Error
                        // A null canReEnterData counts as false and keeps the error screen with
                        // its retry button.
                        if (type.canReEnterData == true) {
                            stepHandler.goBack()
                        }
                    }

                    is InternetRoute.LoadState.ProgressState -> {
                        hasAntennaConnectionIssue = false
                        preparingViewState = Status.Loading
                    }

                    is InternetRoute.LoadState.SuccessState -> {
                        val internetConnection = type.data as InternetConnection
                        // A missing SIM does not advance the wizard; it is shown as an error with
                        // the mobile texts.
                        if (internetConnection.setupStatus == SetupStatus.MOBILE_NO_SIM) {
                            hasAntennaConnectionIssue = true
                            preparingViewState = Status.Error
                        } else {
                            hasAntennaConnectionIssue = false
                            preparingViewState = Status.Loading

                            // Keep the loading screen visible for at least three seconds
                            val elapsedTime = System.currentTimeMillis() - startTime
                            // For example, an elapsed time of 1200 ms gives a 1800 ms delay.
                            // Beyond 3000 ms the value is negative, and delay returns at once.
                            val delayTime = 3000L - elapsedTime.coerceAtLeast(0L)

                            delay(delayTime)
                            stepHandler.goToNextStep(true)
                        }
                    }
                }
            }
        }

        // hasAntennaConnectionIssue fills the isMobile parameter. The retry lambda only
        // re-registers the timeout handler and does not restart setup.
        Antenna1und1LoadingScreen(preparingViewState, hasAntennaConnectionIssue) {
            viewModel.setOnRestartTimeout {
                Logger.log(
                    message = "HandleRestart has reached timeout - show reconnect bottom sheet", tag = "WizardStepInternetAntenna1und1Loading"
                )

                stepHandler.showReconnectSheet(true)
            }
        }
    }

    override fun onRefresh() {
        // The reconnect-sheet handler is replaced with a no-op before the view model continues
        // setup, and the base refresh runs last.
        viewModel.setOnRestartTimeout {}
        viewModel.continueSetup()
        super.onRefresh()
    }
}
