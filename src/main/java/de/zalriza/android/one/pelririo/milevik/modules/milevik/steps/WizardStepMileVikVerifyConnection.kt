/*
 * Verifies the repeater connection as a wizard step. Each entry resets firstRender, so the first
 * composition marks the step busy, hides Continue and shows a loading status. A one-time effect
 * starts the verification that matches the module's current loading sub-state. A second effect
 * maps each new module state to a Status and may navigate back. The screen moves the wizard
 * forward only when its animation finishes.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import stephandler.StepHandler
import app.mesh.config.ConnectionType2
import app.milevik.MileVikRoute.VerifyConnection.ErrorState
import app.milevik.MileVikRoute.VerifyConnection.LoadingConnection
import app.milevik.MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaLan
import app.milevik.MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaWifi
import app.milevik.MileVikRoute.VerifyConnection.LoadingConnection.LoadingViaWifiMeshFailed
import app.milevik.MileVikRoute.VerifyConnection.SuccessAndMeshed
import app.milevik.MileVikRoute.VerifyConnection.SuccessAndNotMeshed
import app.wizard.WizardStep
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import de.zalriza.android.one.pelririo.milevik.modules.milevik.RepeaterTimeouts
import de.zalriza.android.one.pelririo.views.Status
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

class WizardStepMileVikVerifyConnection(
    private val viewModel: MileVikSetupViewModel,
) : WizardStep(
        "MileVikModule_route_verify_connection",
        "ee_screen_more_repeater_verify_connection",
    ) {
    // Set again on every entry so the initial step state is applied once per visit
    private var firstRender: Boolean = true

    override fun onEnter() {
        super.onEnter()
        // This reset makes the busy/hidden setup in Render run again on every visit, not just on
        // the first one.
        firstRender = true
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleStateFlow().collectAsStateWithLifecycle()
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }
        // firstRender is a plain field, not Compose state, so clearing it does not trigger
        // recomposition. The block runs during the first composition of each visit.
        if (firstRender) {
            firstRender = false
            stepHandler.setBusy(true)
            stepHandler.setContinueVisible(false)
            loadingState = Status.Loading
        }

        // The Unit key makes this effect start once per composition entry, using the module state
        // read at that moment. LAN, or Wi-Fi whose mesh failed, goes through verifyConnection with
        // the repeater timeout. Plain Wi-Fi uses verifyWifiConnection. Any state that is not a
        // loading sub-state throws.
        LaunchedEffect(Unit) {
            val loadingState = moduleState as? LoadingConnection
            when (loadingState) {
                LoadingViaLan,
                LoadingViaWifiMeshFailed,
                    -> viewModel.verifyConnection(RepeaterTimeouts.verifyTimeout())

                LoadingViaWifi -> viewModel.verifyWifiConnection()
                null -> error("WizardStepMileVikVerifyConnection received unexpected moduleState $moduleState upon rendering.")
            }
        }

        // This effect restarts, cancelling the previous run, each time the module state changes.
        LaunchedEffect(moduleState) {
            val newLoadingState =
                when (moduleState) {
                    is SuccessAndMeshed -> {
                        Logger.log("WizardStepMileVikVerifyConnection", "Going forward since devices are meshed!")
                        // Only this branch clears busy. The not-meshed branch navigates back and
                        // leaves the status at Loading.
                        stepHandler.setBusy(false)
                        Status.Success
                    }

                    is SuccessAndNotMeshed -> {
                        Logger.log("WizardStepMileVikVerifyConnection", "Going backwards since devices are not meshed!")
                        stepHandler.goBack()
                        Status.Loading
                    }

                    is ErrorState -> {
                        Status.Error
                    }

                    else -> {
                        Status.Loading
                    }
                }
            // Writing to the remembered state recomposes the screen below with the new status.
            loadingState = newLoadingState
        }

        ActivatingMeshAndLoadingSettingsScreen(
            assetsJson = viewModel.largeIconRes,
            layoutJson = viewModel.deviceIconRes(),
            status = loadingState,
            showHint = viewModel.connectionType() == ConnectionType2.WIFI,
            onAnimationFinished = { stepHandler.goForward(true) },
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        // A refresh of the step is passed to the view model's refresh.
        viewModel.refresh()
    }

    companion object
}
