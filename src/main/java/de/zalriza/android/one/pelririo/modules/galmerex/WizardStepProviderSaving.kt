/*
 * Shows the saving screen while the provider configuration is written, and turns the route state
 * from the view model into a screen status and wizard navigation. On first composition it disables
 * navigation and registers what happens when the restart times out. A second effect reacts to each
 * new route state and to the end of the saving animation. Errors go back and successes complete
 * the step, but only once the animation has finished. For ONT and third-party routers it first
 * waits for the box to reboot and reconnect before finishing.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.views.Status
import fds.atoms.FdsDialog
import fds.atoms.DialogVariant as Severity
import app.router.info.RouterType
import app.internet2.InternetRoute
import app.internet2.InternetRoute.LoadState
import app.wizard.WizardStep
import stephandler.StepHandler
import kotlin.time.Duration.Companion.milliseconds

class WizardStepProviderSaving(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_provider_save_screen",
    screenName = "ee_screen_provider_save",
    false,
    isSkippable = false
                                                                           ) {

    /**
     * Holds the handler passed to the most recent Render call.
     */
    private var stepHandler: StepHandler? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        this.stepHandler = stepHandler

        // Each new emission restarts the effect keyed on this state, so every route change is
        // evaluated again.
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()

        // Set to true only by ProviderSavingScreen's completion callback. It is a key of the
        // outcome effect, so a result that arrived earlier is acted on once the animation ends.
        var isSavingAnimationFinished by remember { mutableStateOf(false) }
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }
        var shouldShowDebugDialog by remember { mutableStateOf<Boolean?>(null) }
        var shouldShowReconnectBottomSheet by remember { mutableStateOf(false) }

        // Keyed on Unit, so this runs once while the step stays in composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            isSavingAnimationFinished = false
            shouldShowDebugDialog = false

            stepHandler.setNavigationEnabled(false)

            // For the "other_mobile" other-provider config the step handler shows its own
            // reconnect sheet; every other config uses the local flag passed to
            // ProviderSavingScreen.
            if (viewModel.internetState.galmeRexConfig?.isOtherProvider() == true && viewModel.internetState.galmeRexConfig?.id == "other_mobile") {
                viewModel.setOnRestartTimeout {
                    Logger.d(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                    stepHandler.setReconnectBottomSheetVisible(true)
                }
            } else {
                viewModel.setOnRestartTimeout {
                    Logger.d(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                    shouldShowReconnectBottomSheet = true
                }
            }
        }

        if (shouldShowDebugDialog == true) {
            FdsDialog(
                variant = Severity.WARNING,
                title = "debug-info, save it?",
                content = describeProviderSetup(viewModel),
                primaryButton = {
                    fdsButton(
                        text = stringResource(2131887348),
                        variant = ButtonVariant.PRIMARY
                             ) {
                        // Repeats the setup from the first effect, so confirming the dialog leaves
                        // the same timeout callback registered.
                        stepHandler.setNavigationEnabled(false)
                        if (viewModel.internetState.galmeRexConfig?.isOtherProvider() == true && viewModel.internetState.galmeRexConfig?.id == "other_mobile") {
                            viewModel.setOnRestartTimeout {
                                Logger.d(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                                stepHandler.setReconnectBottomSheetVisible(true)
                            }
                        } else {
                            viewModel.setOnRestartTimeout {
                                Logger.d(TAG, "HandleRestart has reached timeout - show reconnect bottom sheet")
                                shouldShowReconnectBottomSheet = true
                            }
                        }
                        shouldShowDebugDialog = false
                    }
                },
                secondaryButton = {
                    fdsButton(
                        text = stringResource(2131886356),
                        variant = ButtonVariant.SECONDARY
                             ) {
                        stepHandler.goBack()
                    }
                }
                    )
        }

        // Example: success arrives while the animation runs, so the status stays Loading and
        // nothing completes. When the animation ends, the flag flips and this effect reruns with
        // the same state, so the step completes. Changing either key cancels the running
        // coroutine, including any wait inside handleUnavailability.
        LaunchedEffect(moduleState, isSavingAnimationFinished) {
            if (moduleState is InternetRoute.SavableRoute) {
                // A delegated property cannot be smart-cast, so the cast is explicit even after
                // the type check.
                val savingState = moduleState as InternetRoute.SavableRoute
                when (val type = savingState.type) {
                    is LoadState.ErrorState -> {
                        loadingState = Status.Error

                        if (isSavingAnimationFinished) {
                            // Go back once more when the user is able to re-enter the data
                            if (type.canReEnterData == true) {
                                stepHandler.goBack()
                            }
                        }
                    }

                    is LoadState.ProgressState -> {
                        loadingState = Status.Loading
                    }

                    is LoadState.SuccessState -> {
                        // Success keeps the Loading status so the screen stays in its saving view
                        // until the step is completed.
                        loadingState = Status.Loading

                        when (viewModel.internetState.deviceType) {
                            // These types fall through to the completion check below, so they
                            // finish only once the animation is done.
                            RouterType.FRITZ_BOX, null -> {
                            }

                            RouterType.ONT, RouterType.THIRD_PARTY_ROUTER -> {
                                // The first lambda flips the current value, so two calls show the
                                // sheet and then hide it again, provided it started hidden.
                                handleUnavailability(
                                    isSavingAnimationFinished,
                                    { shouldShowReconnectBottomSheet = !shouldShowReconnectBottomSheet },
                                    {
                                        stepHandler.completeStep(true)
                                    }
                               )
                                // Skips the generic completion below, since handleUnavailability
                                // decides when to finish.
                                return@LaunchedEffect
                            }
                        }

                        if (isSavingAnimationFinished) {
                            stepHandler.completeStep(true)
                        }
                    }
                }
            }
        }

        val showFritzHomeProductImage = viewModel.showFritzHomeProductImage
        val useFritzHomeDevice = viewModel.fritzDeviceModel
        val backgroundColorId =
            viewModel.brandColorResId

        // The trailing lambda is the animation-finished callback that releases the pending
        // outcome.
        ProviderSavingScreen(
            showFritzHomeProductImage, useFritzHomeDevice, backgroundColorId, shouldShowReconnectBottomSheet, loadingState
                                  ) {
            isSavingAnimationFinished = true
        }
    }

    override fun onRefresh() {
        // Moves the module on from the saved result before the base refresh reads the next route.
        viewModel.continueSetup()
        super.onRefresh()
    }

    /**
     * Runs inside the outcome effect's coroutine, so a rerun of that effect cancels it partway and
     * the next run starts again from the reboot wait.
     */
    private suspend fun handleUnavailability(
        isSavingAnimationFinished: Boolean,
        toggleReconnectBottomSheet: () -> Unit,
        finishStep: () -> Unit
                                            ) {
        // Finish right away if the box does not become unavailable in time
        val HOME_SCREEN_DEMO_TIMEOUT = 30000L
        // If no reboot is seen within 30000 ms (30 s), the step finishes without checking the
        // animation flag.
        if (!viewModel.awaitBoxReboot(HOME_SCREEN_DEMO_TIMEOUT.milliseconds)) {
            finishStep()
            return
        }

        val PRE_DISCONNECT_MESSAGE_TIMEOUT = 30000L
        // When the box is back within 30 s, the step finishes only if the animation has ended.
        // Otherwise nothing happens here, and the effect's rerun on the flag change repeats the
        // whole sequence.
        if (viewModel.awaitBoxConnection(
                PRE_DISCONNECT_MESSAGE_TIMEOUT.milliseconds,
                10000L.milliseconds
                       )) {
            if (isSavingAnimationFinished) {
                finishStep()
            }
        } else {
            // Show the reconnect bottom sheet and wait without a timeout until the box is available again
            toggleReconnectBottomSheet()

            // Both toggles sit around this wait, so the sheet stays visible for exactly as long as
            // the box is unreachable.
            viewModel.awaitBoxConnection(
                Long.MAX_VALUE.milliseconds,
                10000L.milliseconds
                        )

            // Hide the bottom sheet again
            toggleReconnectBottomSheet()
            finishStep()
        }
    }

    companion object {
        /**
         * Log tag for the restart-timeout messages.
         */
        private const val TAG = "WizardStepProviderSaving"
    }

}
