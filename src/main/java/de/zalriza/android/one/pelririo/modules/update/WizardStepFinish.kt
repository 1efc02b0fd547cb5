/*
 * Shows the update wizard's finish screen. It picks a FinishScreenVariant from the connected
 * client, the step list, the device role and the setup summary's warning flag. When the screen
 * first appears it records a start time and asks the view model to update the telephony
 * configuration. A keyed effect then reacts to screenState. On the telephony success state it
 * tracks the phone-number count and marks every module setup state done. On SavingSuccess it waits
 * out the rest of a three-second window before stopping loading and showing the pairing text.
 */
package de.zalriza.android.one.pelririo.modules.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.setup2.SetupState2 as InitialLoadingModuleState
import app.wizard.WizardStep
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import kotlinx.coroutines.delay
import analytics.PelriRioAnalytics
import stephandler.StepHandler

class WizardStepUpdateFinish(val viewModel: PelriRioViewModel) : WizardStep(
    route = "UpdateModule_route_finish",
    screenName = "ee_screen_finish"
) {

    companion object {
        /**
         * Minimum time, counted from the first effect, before the pairing text may appear after
         * saving succeeds.
         */
        private const val TIME_INTERVAL_IN_MILLIS = 3000L
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.screenState.collectAsStateWithLifecycle()
        // Kept across recompositions so the SavingSuccess branch can measure elapsed time from the
        // moment the step first appeared.
        val startTime = remember { mutableLongStateOf(0L) }
        val isStepCompleted = remember { mutableStateOf(false) }

        val setupSummary = viewModel.setupInformation?.summary
        val isRegistrationError = setupSummary?.isWarning
        val routerInfo = viewModel.setupInformation?.device
        val isTelbeViaFinishScreen = viewModel.connectedTo == ConnectedClient.FRITZ_BOX
        val isRepeaterFinishScreen = viewModel.connectedTo == ConnectedClient.MESH_SET || viewModel.connectedTo == ConnectedClient.REPEATER
        val isDataCollectionEnabled = viewModel.isDataCollectionEnabled()

        // Recomputed on every recomposition, and any unmatched case throws from composition. For
        // example, a FRITZ_BOX connection with an empty steps list yields
        // FRITZ_BOX_WITHOUT_NUMBERS.
        val variant = when {
            isTelbeViaFinishScreen -> {
                when {
                    viewModel.steps.isNotEmpty() -> FinishScreenVariant.FRITZ_BOX_WITH_NUMBERS
                    viewModel.steps.isEmpty() -> FinishScreenVariant.FRITZ_BOX_WITHOUT_NUMBERS
                    else -> error("WizardStepUpdateFinish unknown wizardFlowFinishType for TelbeVia flow")
                }
            }

            isRepeaterFinishScreen -> {
                when {
                    // Enabled data collection wins before any role check, so routerInfo is
                    // dereferenced only when collection is off. Then a null setupInformation or
                    // device throws. A null summary makes isRegistrationError null, which matches
                    // none of the role cases.
                    isDataCollectionEnabled -> FinishScreenVariant.MESH_REPEATER_WITH_APP_INSTANCE
                    routerInfo!!.isPrimaryRole() && isRegistrationError == true -> FinishScreenVariant.MESH_MASTER_PART_OF_MESH_SET
                    routerInfo.isPrimaryRole() && isRegistrationError == false -> FinishScreenVariant.MESH_MASTER_NOT_PART_OF_MESH_SET
                    routerInfo.isTelbeViaRepeater() && isRegistrationError == true -> FinishScreenVariant.MESH_REPEATER_PART_OF_MESH_SET
                    routerInfo.isTelbeViaRepeater() && isRegistrationError == false -> FinishScreenVariant.MESH_REPEATER_NOT_PART_OF_MESH_SET
                    else -> error("WizardStepUpdateFinish unknown wizardFlowFinishType for repeater flow")
                }
            }

            else -> {
                error(
                    "WizardStepUpdateFinish unknown wizardFlowFinishType - " +
                        "isTelbeViaFinishScreen: $isTelbeViaFinishScreen - " +
                        "isRepeaterFinishScreen: $isRepeaterFinishScreen"
                )
            }
        }

        // Keyed on Unit, so it runs once each time the step enters composition, not on
        // recomposition.
        LaunchedEffect(Unit) {
            startTime.longValue = System.currentTimeMillis()
            viewModel.updateTelephonyConfiguration()
        }

        // A new moduleState cancels the previous run of this block, including a pending delay, so
        // the completion steps only happen if SavingSuccess stays current.
        LaunchedEffect(moduleState) {
            when (val state = moduleState) {
                is InitialLoadingModuleState.FinalStepUpdateTelephonyConfigurationSuccess -> {
                    // Analytics fire only when the configuration and its items exist, but the
                    // module states are marked done either way.
                    state.configurationTelephony?.items?.size?.let {
                        PelriRioAnalytics.trackPhoneNumbersFinal(
                            count = it,
                            name = viewModel.internetState.galmeRexConfig?.title,
                            uid = viewModel.internetState.tariff?.tariffUid,
                            type = viewModel.getAccessType()
                        )
                    }
                    viewModel.setAllModuleSetupStatesToDone()
                }
                is InitialLoadingModuleState.SavingSuccess -> {
                    // If 1200 ms have passed, the delay is 1800 ms. Past 3000 ms the argument is
                    // negative and delay returns at once. The coercion keeps a clock moving
                    // backwards from stretching the wait beyond 3000 ms.
                    val diff = (System.currentTimeMillis() - startTime.longValue).coerceAtLeast(0)
                    delay(TIME_INTERVAL_IN_MILLIS - diff)
                    stepHandler.setLoading(false)
                    isStepCompleted.value = true
                }
                else -> { }
            }
        }

        // Reapplied on every recomposition, so the finish screen never offers wizard navigation
        // and only onConfirm advances.
        stepHandler.setBackVisible(false)
        stepHandler.setNextVisible(false)

        FinishScreen(
            text = viewModel.fritzDeviceModel,
            clientConnectedTo = viewModel.connectedTo,
            variant = variant,
            showPairingRequiredTextIfAny = isStepCompleted.value,
            questionText = viewModel.address?.takeIf { viewModel.isRegisterEnabled && it.isNotBlank() },
            onConfirm = { stepHandler.next() }
        )
    }

    override fun onEnter() {
        super.onEnter()
        PelriRioAnalytics.trackProgress("initial_box_setup_prog_finished")
    }

    /**
     * Refreshing this step also resets the view model's wifi settings.
     */
    override fun onRefresh() {
        super.onRefresh()
        viewModel.resetWifiSettings()
    }
}
