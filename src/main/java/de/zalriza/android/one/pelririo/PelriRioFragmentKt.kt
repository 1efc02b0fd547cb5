/*
 * Hosts the initial setup wizard as a composable that builds a PelriRioViewModel and a
 * WizardViewModel and links them through remembered Compose state. Errors from the view model's
 * errorFlow pass through ErrorStateCollector into the state that drives an error dialog. Each
 * screen state change can pick a new module configuration and swap the wizard's modules when their
 * classes differ. Wi-Fi state decides whether a blocking disconnect sheet appears. Cancelling the
 * wizard ends in finishWithResult with an AppSetupInfo, either directly or after the
 * new-or-current box dialog.
 */
package de.zalriza.android.one.pelririo

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.wizard.WizardScreen
import de.zalriza.android.adc.wizard.WizardViewModel
import de.zalriza.android.one.pelririo.views.WizardMenuItem
import de.zalriza.android.one.settings.activities.FeedbackActivity
import de.zalriza.android.fundamentals.logger.Logger
import analytics.PelriRioAnalytics
import analytics.AnalyticsHelper
import app.pelririo.compose.WizardErrorDialog
import app.pelririo.compose.WizardScreenExitDialog
import app.setup.InitialSetupModuleFactory
import app.setup.InitialSetupProgressBars
import app.setup2.SetupState2 as SetupState
import app.tariff.WifiState
import device.info.StepStatus
import app.router.info.ConnectionRole
import app.disconnect.DisconnectReason
import app.disconnect.DisconnectedBottomSheetContent as DisconnectedContent
import ui.sheet.SheetSize
import ui.sheet.AppModalBottomSheet as AvmModalBottomSheet
import app.setup4.logStepChange
import internet.toLabel
import fds.atoms.FdsDialog as AvmAlertDialog
import fds.atoms.DialogVariant as AlertDialogType
import theme.AvmTheme

@Composable
internal fun PelriRioScreen(
    telbeViaModelName: String,
    telbeViaVersion: String,
    visible: Boolean,
    onDismiss: () -> Unit,
    finishWithResult: (AppSetupInfo) -> Unit
) {
    val context = LocalContext.current
    // This factory runs only when the current owner has no PelriRioViewModel yet. Later
    // recompositions with another name or visible flag reuse the first instance.
    val viewModel: PelriRioViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The visible parameter becomes isMeshSetProduct here, which later selects the
            // repeater branch of onCancel.
            return PelriRioViewModel(
                fritzDeviceModel = telbeViaModelName,
                isMeshSetProduct = visible
            ) as T
        }
    })

// variable to track which moduleConfiguration should be build
    val moduleConfiguration =
        remember { mutableStateOf(InitialSetupModuleFactory.ModuleConfiguration.NO_COUNTRY) }
    // On creation this reads moduleConfiguration while it still holds its initial NO_COUNTRY
    // value; the effect on setupState below replaces the modules once loading succeeds.
    val wizardViewModel: WizardViewModel =
        viewModel(factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WizardViewModel(
                    modules = InitialSetupModuleFactory.getModulesFor(
                        viewModel,
                        moduleConfiguration.value
                    )
                ) as T
            }
        })
    //init connection change observer
    val isKnownErrorDialogVisible = remember { mutableStateOf(false) }
    // Set together with isKnownErrorDialogVisible by ErrorStateCollector; the dialog below needs
    // both the flag and a non-null error.
    val currentError = remember { mutableStateOf<app.mesh.config.InitialSetupError?>(null) }
    // Keyed on Unit, so this starts once when the composable enters composition; collect then
    // suspends for as long as the effect stays active.
    LaunchedEffect(Unit) {

        viewModel.observeWifiConnection(context.applicationContext)


        // Each emitted error opens the dialog; a null emission hides it and clears the stored
        // error.
        viewModel.errorFlow.collect(
            ErrorStateCollector(isKnownErrorDialogVisible, currentError)
        )
    }
    //init dialog view
    if (isKnownErrorDialogVisible.value) {
        // Both callbacks clear the flag and the error before running the error's action. If that
        // action emits a new error, the collector reopens the dialog with it.
        currentError.value?.also { error ->
            WizardErrorDialog(
                modifier = Modifier,
                exception = error.exception,
                isWizard = error.canReEnterData,
                isLocal = error.isInternetConfigurationDone,
                onFeedbackCallback = {
                    isKnownErrorDialogVisible.value = false
                    currentError.value = null
                    error.actionToRetry?.invoke()
                },
                onSupportCallback = {
                    isKnownErrorDialogVisible.value = false
                    currentError.value = null
                    error.onSkipModule?.invoke()
                }
            )
        }
    }


    // The MutableState itself is handed to the exit dialog as isDisplayed, not just its current
    // value.
    val isMenuVisible = remember { mutableStateOf(false) }
    if (isMenuVisible.value) {
        WizardScreenExitDialog(
            isDisplayed = isMenuVisible,
            modelName = telbeViaModelName,
            onExit = onDismiss

        )
    }

    // Unlike the other flags, this one uses rememberSaveable, so an open new-box dialog outlives a
    // configuration change.
    val isNewBoxDialogVisible = rememberSaveable { mutableStateOf(false) }
    if (isNewBoxDialogVisible.value) {
        // Both choices hide the dialog and finish the screen. Only the new-box choice reports
        // resetApp true.
        UseNewBoxOrCurrentBoxDialog(onNewBoxConfigure = {
            finishWithAutoLoginOrNothing(finishWithResult, viewModel, isNewBoxDialogVisible)
        }, onCurrentBoxConfigure = {
            finishWithoutAppSetup(finishWithResult, viewModel, isNewBoxDialogVisible)
        })
    }

    //handle module configuration
    val setupState = viewModel.screenState.collectAsState()
    val connectionState = viewModel.wifiConnectionState.collectAsStateWithLifecycle()
    // Restarts whenever the collected screen state changes. Only LoadingSuccess and Error do
    // anything; any other state leaves modules and logging untouched.
    LaunchedEffect(setupState.value) {
        if (setupState.value is SetupState.LoadingSuccess) {
            // setupState and setupStatus are separate view model fields from screenState. A null
            // setupState means telephony is absent.
            val noTelephony = viewModel.setupState == null
            // A null status and StepStatus.DEFAULT both count as no countries.
            val noCountries =
                viewModel.setupStatus == null || viewModel.setupStatus == StepStatus.DEFAULT
            // Example: setupStatus DEFAULT with a non-null setupState gives NO_COUNTRY, and null
            // for both gives NO_COUNTRY_NO_TELEPHONY.
            val newModuleConfiguration: InitialSetupModuleFactory.ModuleConfiguration =
                when {
                    noCountries && noTelephony -> InitialSetupModuleFactory.ModuleConfiguration.NO_COUNTRY_NO_TELEPHONY
                    noCountries -> InitialSetupModuleFactory.ModuleConfiguration.NO_COUNTRY
                    noTelephony -> InitialSetupModuleFactory.ModuleConfiguration.NO_TELEPHONY
                    else -> InitialSetupModuleFactory.ModuleConfiguration.FULL
                }

            moduleConfiguration.value = newModuleConfiguration

            val newModules = InitialSetupModuleFactory.getModulesFor(
                viewModel, moduleConfiguration.value
            )

            // The wizard's modules and the new ones are compared as sets of classes. A new order
            // of the same classes, or duplicates, counts as unchanged and leaves the running
            // wizard as it is.
            val currentKeys = wizardViewModel.modules.map { it.javaClass }.toSet()
            val newKeys = newModules.map { it.javaClass }.toSet()
            val isChanged = currentKeys != newKeys

            if (isChanged) {
                wizardViewModel.setModules(newModules)
                Logger.info(
                    "PelriRioFragment",
                    "change moduleConfiguration to ${moduleConfiguration.value}"
                )
            }

            // Runs after every LoadingSuccess, whether or not the modules were replaced.
            viewModel.cancelLoading()

        } else if (setupState.value is SetupState.Error) {
            // Reading modules 0 through 4 throws when there are fewer than five modules. The catch
            // then sends the same event with only model, version and module count.
            try {
                AnalyticsHelper.logEvent(
                    eventName = "tmpInitialLoadingError", "fritz_box_model" to telbeViaModelName,
                    "fritz_os_version" to telbeViaVersion,
                    "moduleCount" to wizardViewModel.modules.size,
                    "module0" to wizardViewModel.modules[0].route,
                    "module1" to wizardViewModel.modules[1].route,
                    "module2" to wizardViewModel.modules[2].route,
                    "module3" to wizardViewModel.modules[3].route,
                    "module4" to wizardViewModel.modules[4].route,
                    "currModuleIndex" to wizardViewModel.currentModuleIndex.value,
                    "currStepIndex" to wizardViewModel.currentStepIndex.value,
                    "currStepRoute" to wizardViewModel.currentStep.route
                )
            } catch (e: Exception) {
                AnalyticsHelper.logEvent(
                    eventName = "tmpInitialLoadingError", "fritz_box_model" to telbeViaModelName,
                    "fritz_os_version" to telbeViaVersion,
                    "moduleCount" to wizardViewModel.modules.size
                )
            }
        }

    }

    //handle Sheet
    val showSheet = remember { mutableStateOf(wizardViewModel.currentStep.isDefaultErrorBottomSheetEnabled) }
    // The sheet needs both a bad connection state and showSheet true. Its onDismissRequest does
    // nothing, so it goes away only when one of those two conditions changes.
    if (connectionState.value == WifiState.DISCONNECTED || connectionState.value == WifiState.CONNECTED_TO_UNKNOWN_WIFI) {

        if (showSheet.value) {
            AvmModalBottomSheet(
                onDismissRequest = {},
                sheetSize = SheetSize.FULL,
                skipPartiallyExpanded = false,
                contentPadding = PaddingValues(),
                content = {
                    val disconnectReason =
                        if (connectionState.value == WifiState.DISCONNECTED) DisconnectReason.UNEXPECTED_DISCONNECT else DisconnectReason.WRONG_WIFI
                    DisconnectedContent(
                        deviceName = telbeViaModelName,
                        showFeedback = visible,
                        sheetVariant = disconnectReason,
                        onFeedbackClicked = {
                            FeedbackActivity.start(context)

                        }
                    )
                })
        }

    }

    // Extra flow details are attached only when the next step's name contains
    // "GalmeRexModule". The internet state is read at the moment of logging.
    fun logChange(previousStep: String, nextStep: String, reversed: Boolean) {
        // Stays null for every other step and is passed on that way to logStepChange.
        var additionalText: String? = null
        val currentInternetState = viewModel.getCurrentRoute()
        if (nextStep.contains("GalmeRexModule")) {
            additionalText = """  
                        flow: ${currentInternetState.toLabel()}
                        currentInternetModuleState : $currentInternetState
                    """.trimIndent()

        }
        logStepChange(tag = "PelriRioFragment", previousStep, nextStep, reversed, additionalText)
    }

         // The progress bar is rebuilt from moduleConfiguration on each recomposition, so it
         // follows the configuration chosen by the loading effect.
         WizardScreen(
            viewModel = wizardViewModel,
            progressBar = InitialSetupProgressBars(wizardViewModel, moduleConfiguration.value),
            menuActions = { dismiss ->
                WizardMenuItem(
                    iconRes = R.drawable.ic_feedback,
                    textRes = R.string.menu_feedback,
                    onClick = {
                        FeedbackActivity.start(context)
                        dismiss()
                    }
                )
                Divider(
                    modifier = Modifier.padding(
                        top = AvmTheme.spacings.medium,
                        bottom = AvmTheme.spacings.medium
                    )
                )

                WizardMenuItem(
                    iconRes = R.drawable.ic_hide,
                    textRes = R.string.menu_exit_wizard,
                    color = AvmTheme.colors.linkText,
                    onClick = {
                        isMenuVisible.value = true
                        dismiss()
                    }
                )
            },
            onWizardStepChanged = ::logChange,
            onWizardModuleChanged = { _, _, _ -> },
            onDefaultErrorBottomSheetEnabled = { showSheet.value = it },
            onCancel = { if (viewModel.isDataCollectionEnabled()) {
                // Decision tree for cancel. With data collection on, a mesh set product finishes
                // with more repeaters; otherwise the new-or-current box dialog opens and nothing
                // finishes yet. With data collection off, a secondary role finishes with box
                // search; otherwise it uses auto login. In every result telephonySetupAvailable is
                // setupState != null and telephonyIsSetup is setupState == DONE, so a null
                // setupState gives false and false.
                if (viewModel.isMeshSetProduct) {
                    finishWithResult(
                        AppSetupInfo(
                            setupFlow = SetupFinishMode.FINISH_WITH_APP_INSTANCE_MORE_REPEATER,
                            resetAppData = false,
                            boxMacA = viewModel.getBoxMac(),
                            telephonySetupAvailable = viewModel.setupState != null,
                            telephonyIsSetup = viewModel.setupState == StepStatus.DONE,
                        )
                    )
                } else {
                    isNewBoxDialogVisible.value = true
                }
            } else {
                // When meshInformation is null, the role is null, so it is not SECONDARY and the
                // auto login branch runs.
                if (viewModel.meshSetSetupState.meshInformation?.role == ConnectionRole.SECONDARY) {
                    finishWithResult(
                        AppSetupInfo(
                            setupFlow = SetupFinishMode.FINISH_WITH_BOX_SEARCH,
                            resetAppData = false,
                            boxMacA = viewModel.getBoxMac(),
                            telephonySetupAvailable = viewModel.setupState != null,
                            telephonyIsSetup = viewModel.setupState == StepStatus.DONE,
                        )
                    )
                } else {
                    // The mode is auto login here, but resetAppData stays false; only the new-box
                    // choice sets it true.
                    finishWithResult(
                        AppSetupInfo(
                            setupFlow = SetupFinishMode.FINISH_WITH_AUTO_LOGIN,
                            resetAppData = false,
                            boxMacA = viewModel.getBoxMac(),
                            telephonySetupAvailable = viewModel.setupState != null,
                            telephonyIsSetup = viewModel.setupState == StepStatus.DONE,
                        )
                    )
                }
            } }
        )

}

/**
 * The primary button calls onNewBoxConfigure and the tertiary button calls onCurrentBoxConfigure.
 * No dismiss handler is passed, so closing depends on the callbacks hiding it through
 * isNewBoxDialogVisible.
 */
@Composable
private fun UseNewBoxOrCurrentBoxDialog(
    onNewBoxConfigure: () -> Unit, onCurrentBoxConfigure: () -> Unit
) {

    AvmAlertDialog(
        variant = AlertDialogType.INFO,
        title = stringResource(R.string.dialog_new_fritz_bo_title),
        content = stringResource(R.string.dialog_new_fritz_bo_message),
        primaryButton = {
            AvmButton(
                modifier = Modifier
                    .fillMaxWidth(),
                buttonType = ButtonVariant.PRIMARY,
                text = stringResource(R.string.dialog_new_fritz_bo_primary),
                onClick = {
                    onNewBoxConfigure()

                }
            )
        },
        secondaryButton = {
            AvmButton(
                modifier = Modifier.fillMaxWidth(),
                buttonType = ButtonVariant.TERTIARY,
                text = stringResource(R.string.dialog_new_fritz_bo_secondary),
                onClick = {
                   onCurrentBoxConfigure()
                }
            )
        }
    )


}

private fun finishWithoutAppSetup(
    finishWithResult: (AppSetupInfo) -> Unit,
    viewModel: PelriRioViewModel,
    isNewBoxDialogVisible: MutableState<Boolean>
) {
        // Analytics are recorded first, then the dialog flag is cleared, and only then is the
        // result handed back.
        PelriRioAnalytics.trackSetupFinished(resetApp = false)
        isNewBoxDialogVisible.value = false
        finishWithResult(
            AppSetupInfo(
                setupFlow = SetupFinishMode.FINISH_WITHOUT_APP_SETUP,
                resetAppData = false,
                boxMacA = viewModel.getBoxMac(),
                telephonySetupAvailable = viewModel.setupState != null,
                telephonyIsSetup = viewModel.setupState == StepStatus.DONE,
            )
        )


}

/**
 * This is the only path that returns resetAppData = true. It tracks the choice as a new box.
 */
private fun finishWithAutoLoginOrNothing(
    finishWithResult: (AppSetupInfo) -> Unit,
    viewModel: PelriRioViewModel,
    isNewBoxDialogVisible: MutableState<Boolean>
) {

        // Follows the same order as finishWithoutAppSetup: track the choice, hide the dialog, then
        // return the result.
        PelriRioAnalytics.trackSetupFinished(resetApp = true)
        isNewBoxDialogVisible.value = false
        finishWithResult(
            AppSetupInfo(
                setupFlow = SetupFinishMode.FINISH_WITH_AUTO_LOGIN,
                resetAppData = true,
                boxMacA = viewModel.getBoxMac(),
                telephonySetupAvailable = viewModel.setupState != null,
                telephonyIsSetup = viewModel.setupState == StepStatus.DONE,
            ))

}
