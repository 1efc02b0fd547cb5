package de.zalriza.android.one.pelririo.modules.galmerex.cable

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import dialogs.AvmInfoDialog
import stephandler.StepHandler
import app.internet2.CableRoute
import app.internet2.InternetRoute
import app.wizard.WizardStep

class WizardStepCableInternetActivationApp(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "GalmeRexModule_route_provider_cable_internet_activation_app",
    "ee_screen_provider_cable_internet_activation_app",
) {

    /**
     * Set during Render. If onRefresh runs before the first Render, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Moving forward stays blocked until the activation flow completes
        stepHandler.setCanMoveForward(false)

        // Reassigned on each composition, so onRefresh uses the latest context.
        context = LocalContext.current
        fun completeStep() {
            stepHandler.setCanMoveForward(true)
        }

        // Survives recomposition; the dialog starts hidden.
        val isInfoDialogVisibleState = remember { mutableStateOf(false) }
        fun showDialog() {
            isInfoDialogVisibleState.value = true
        }

        fun hideDialog() {
            isInfoDialogVisibleState.value = false
        }

        val route = viewModel.route.collectAsStateWithLifecycle().value as InternetRoute

        // Any other route throws IllegalStateException, so the `when` below handles only Ziggo.
        check(route is CableRoute.CableInternetActivationByApp.CableInternetActivationAppZiggo) {
            "$TAG received unexpected module state: $route."
        }

        when (val stateFullyTyped = route as CableRoute.CableInternetActivationByApp) {
            is CableRoute.CableInternetActivationByApp.CableInternetActivationAppZiggo -> {

                // stringResource is composable, so it is read here rather than inside the click
                // callback.
                val proposal = stringResource(R.string.wizard_next_button_text)

                val confirmCallback = { completeStep() }

                val cancelCallback = { showDialog() }
                // On user action, confirm unblocks forward and cancel opens the info dialog.
                drawAppActivationScreen(stateFullyTyped.cmMac, stateFullyTyped.mtaMac) {
                    viewModel.confirmationFlow(
                        context = context,
                        proposal,
                        { confirmCallback() },
                        { cancelCallback() }
                    )
                }
            }
        }
        // Shown while the flag is true; dismissing it clears the flag.
        if (isInfoDialogVisibleState.value) {
            AvmInfoDialog(
                message = stringResource(R.string.wizard_next_button_text),
                onDismissDialog = { hideDialog() }
            )
        }
    }

    override fun onRefresh() {
        // The base refresh runs first, then the data reload with the stored context.
        super.onRefresh()
        viewModel.refreshAllData(context)
    }

    companion object {
        private val TAG =
            WizardStepCableInternetActivationApp::class.simpleName
    }
}
