/*
 * Shows a saving screen while the view model stores the antenna authentication, and turns the view
 * model's route state into a screen status and wizard navigation. Render collects
 * internetRouteState, and a second effect reruns whenever that state or the animation flag
 * changes. Navigation therefore waits until the loading screen's completion callback has set the
 * flag. onRefresh calls continueSetup before the base refresh runs.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.SavingScreen as LoadingScreen
import de.zalriza.android.one.pelririo.views.Status
import app.internet2.ProviderRoute.SavingRoute
import stephandler.StepHandler
import app.wizard.WizardStep

/**
 * Registered under WIZARD_ROUTE with backward navigation turned off, so leaving this step depends
 * on the state effect below.
 */
class WizardStepAntennaAuthenticationSaving(private val viewModel: PelriRioViewModel) :
    WizardStep(
        WIZARD_ROUTE,
        "ee_screen_provider_eins_und_eins_antenna_auth_saving",
        canGoBackward = false
    ) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.internetRouteState.collectAsState()
        // Starts as Loading and changes only in the state effect; remember keeps it across
        // recompositions.
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }
        // Set to true only by the LoadingScreen completion lambda, and it gates every navigation
        // call below.
        var isSavingAnimationFinished by remember { mutableStateOf(false) }

        // Runs once per entry into the composition. It registers the restart callback, which logs
        // and opens the error bottom sheet.
        LaunchedEffect(Unit) {
            // Cleared on entry so that navigation waits for this entry's animation to finish.
            isSavingAnimationFinished = false
            stepHandler.setLoadingState(false)
            viewModel.setOnRestartTimeout {
                Logger.warning(
                    "WizardStepAntennaAuthenticationSaving",
                    "HandleRestart has reached timeout - show reconnect bottom sheet"
                )
                stepHandler.showErrorBottomSheet(true)
            }
        }

        // Keyed on both values. For example, an Error that arrives mid-animation only sets
        // Status.Error. When the callback flips the flag, the effect reruns with the same Error
        // and calls goBack.
        LaunchedEffect(moduleState, isSavingAnimationFinished) {
            when (moduleState) {
                is SavingRoute.Progress -> loadingState = Status.Loading

                is SavingRoute.RejectedInput -> loadingState = Status.Warning

                is SavingRoute.Pending -> {
                    // Runs on every effect run that sees Pending, including a rerun caused only by
                    // the flag changing.
                    viewModel.confirmPhoneNumbers()
                }

                is SavingRoute.Finished -> {
                    // Finished keeps the Loading status, while ApiSuccess shows Success. Both move
                    // forward once the animation is done.
                    loadingState = Status.Loading
                    if (isSavingAnimationFinished) stepHandler.goForward(true)
                }

                is SavingRoute.Error -> {
                    loadingState = Status.Error
                    if (isSavingAnimationFinished) stepHandler.goBack()
                }

                is SavingRoute.ApiSuccess -> {
                    loadingState = Status.Success
                    if (isSavingAnimationFinished) stepHandler.goForward(true)
                }

                is SavingRoute.Idle -> {}

                // the verification that follows (the step moved the module on) reaches it while it leaves
                !is SavingRoute -> {}

                else -> error("WizardStepAntennaAuthenticationSaving has not expected ${moduleState::class.simpleName} ($moduleState).")
            }
        }

        // The trailing lambda is the animation-finished callback that unblocks navigation.
        LoadingScreen(
            title = stringResource(R.string.service2in1_clt_antennenverbindung_einrichten),
            layoutId = viewModel.getBrandColorResId(),
            uiState = loadingState,
            showLoadingIcon = false,
            dynamicStrings = listOf(stringResource(R.string.sm_002_eins_und_eins_auth_message_loading))
        ) { isSavingAnimationFinished = true }
    }

    // Moves the module on from the saved result before the base refresh reads the next route.
    override fun onRefresh() {
        viewModel.continueSetup()
        super.onRefresh()
    }

    companion object {
        private const val WIZARD_ROUTE = "GalmeRexModule_route_provider_1und1_antenna_saving"
    }
}
