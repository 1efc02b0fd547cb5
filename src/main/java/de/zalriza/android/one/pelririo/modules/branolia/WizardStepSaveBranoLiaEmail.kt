/*
 * Shows a saving screen while the email save runs, and moves on or back only after both the saving
 * state and the screen's own animation callback allow it. The view model's state flow sets the
 * displayed status, and SavingScreen's onAction sets a shared animation flag. A keyed effect
 * checks navigation again each time either of these changes.
 */
package de.zalriza.android.one.pelririo.modules.branolia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.wizard.WizardStep
import stephandler.StepHandler
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.SavingScreen
import de.zalriza.android.one.pelririo.views.Status
import branolia.flow.ModuleState

class WizardStepSaveBranoLiaEmail(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "BranoLiaRegistrationModule_route_save_branolia_email",
    screenName = "ee_screen_branolia_email_save",
    false,
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        // Collected with lifecycle awareness, so updates stop while the screen is not at least
        // started.
        val state by viewModel.stateFlow.collectAsStateWithLifecycle()
        // Stays false until SavingScreen calls onAction, and survives recomposition so the
        // navigation effect can see it.
        val animationFinished = remember { mutableStateOf(false) }

        // Keyed on both values, so whichever arrives last triggers navigation. For example,
        // success arrives while the flag is false and nothing happens; onAction then sets it true,
        // the effect restarts and navigates forward.
        LaunchedEffect(state, animationFinished.value) {
            when (state) {
                is ModuleState.SavingState.SavingSuccessState -> {
                    if (animationFinished.value) {
                        stepHandler.navigateNext(true)
                    }
                }

                is ModuleState.SavingState.ErrorState -> {
                    // The smart cast fails on a delegated property, so the state is cast
                    // explicitly to read canReEnterData.
                    val stateWithData = state as ModuleState.SavingState.ErrorState
                    // If the data cannot be entered again, the step stays on the error status
                    // instead of going back.
                    if (animationFinished.value && stateWithData.canReEnterData) {
                        stepHandler.navigateBack()
                    }
                }

                else -> {
                    // Nothing to do
                }
            }
        }

        LaunchedEffect(Unit) {
            // Resets the flag each time this step enters composition, so an earlier visit's
            // animation cannot trigger navigation.
            animationFinished.value = false

            // Registered once per composition of this step, so a restart timeout opens the
            // reconnect sheet from this screen.
            viewModel.setRestartTimeoutCallback(
                onRestartTimeout = {
                    Logger.log("WizardStepSaveBranoLiaEmail", "HandleRestart has reached timeout - show reconnect bottom sheet")
                    stepHandler.showReconnectBottomSheet(true)
                },
            )
        }

        // Both in-progress and success show Loading, so the user sees no change until the
        // animation finishes and navigation happens.
        val status = when (state) {
            is ModuleState.SavingState.SavingInProgressState -> {
                Status.Loading
            }

            is ModuleState.SavingState.SavingSuccessState -> {
                Status.Loading
            }

            else -> {
                // Every other state, including error states and states that are not about saving,
                // shows the error status.
                Status.Error
            }
        }

        SavingScreen(
            title = stringResource(R.string.save_to_box_title),
            layoutId = viewModel.brandColorResId,
            uiState = status,
            showLoadingIcon = false,
            dynamicStrings = listOf(
                stringResource(R.string.warning_leave_page),
            ),
            onAction = {
                animationFinished.value = true
            },
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        // Runs after the base refresh logic and lets the view model finish setup when this step is
        // refreshed.
        viewModel.onSetupComplete()
    }

    companion object
}
