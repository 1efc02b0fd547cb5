/*
 * Runs the wizard step that waits while a phone number is saved. On first composition it starts a
 * restart timer whose timeout opens the reconnect sheet. It then watches the module's route state,
 * advancing on success and setting an error flag on failure. A refresh cancels the saving before
 * the base refresh runs.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.internet2.InternetRoute
import app.internet2.Route
import app.wizard.WizardStep

internal class WizardStepMobilePhoneNumberSaving(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    route = "GalmeRexModule_route_mobile_phone_saving",
    screenName = "ee_screen_mobile_telephony_number_saving",
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.getInternetRoutes().collectAsState()
        var showErrorDialog by remember { mutableStateOf(false) }

        // Keyed on Unit, so the timeout callback is set and the timer started once per entry into
        // composition, not on every recomposition; the callback is set before the timer starts.
        LaunchedEffect(key1 = Unit, block = {
            viewModel.apply {
                setOnRestartTimeout {
                    Logger.instance.log(
                        tag = "WizardStepMobilePhoneNumberSaving",
                        message = "HandleRestart has reached timeout - show reconnect bottom sheet",
                    )
                    stepHandler.showReconnectSheet(true)
                }
                startRestartTimer()
            }
        })

        LaunchedEffect(key1 = moduleState) {
            // The effect reruns for each new state. States other than TelephonyDataSaving are
            // ignored, and within it progress changes nothing.
            if (moduleState is Route.TelephonyDataSaving) {
                when ((moduleState as Route.TelephonyDataSaving).type) {
                    is InternetRoute.LoadState.ErrorState -> showErrorDialog = true
                    is InternetRoute.LoadState.ProgressState -> {}
                    is InternetRoute.LoadState.SuccessState -> stepHandler.advance(true)
                }
            }
        }

        // The error flag is passed as isBusy, and onSave clears that flag before calling goBack.
        MobilePhoneNumberSavingScreen(
            isBusy = showErrorDialog,
            onSave = { showErrorDialog = false; stepHandler.goBack() },
        )
    }

    override fun onRefresh() {
        // The pending save is cancelled before the base class refresh runs.
        viewModel.cancelPhoneNumberSaving()
        super.onRefresh()
    }

    companion object
}
