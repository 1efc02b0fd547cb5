/*
 * Builds the repeater setup UI. A setup view model, seeded from the optional box info, drives a
 * wizard with one module, and this screen layers an exit dialog and a disconnect sheet over the
 * wizard. The setup view model has to exist first, because the wizard's module is built around it.
 * The setup view model's connection state and a flag reported by the wizard together decide
 * whether the disconnect sheet appears.
 */
package de.zalriza.android.one.pelririo.milevik

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.boxinfo2.toBoxSummary
import app.disconnect.DisconnectReason
import app.disconnect.DisconnectedBottomSheetContent as DisconnectedContent
import app.pelririo.compose.WizardScreenExitDialog
import app.setup4.logStepChange
import progressbar.ProgressBarState
import app.tariff.WifiState
import de.zalriza.android.adc.wizard.WizardViewModel
import de.zalriza.android.adc.wizard.WizardScreen as wizardScreen
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.pelririo.milevik.modules.milevik.WizardModuleMileVik as MileVikRoute
import de.zalriza.android.one.pelririo.views.WizardMenuItem
import de.zalriza.android.one.settings.activities.FeedbackActivity
import sheet.AvmModalBottomSheet
import ui.sheet.SheetSize
import ui.theme.AvmThemeAccessor

@Composable
internal fun MileVikSetupScreen(
  info: BoxInfo?,
  onDismissed: () -> Unit,
  onSkipClicked: () -> Unit
) {
  val context = LocalContext.current
  // viewModel() calls this factory only when no instance exists for the owner, so info is read
  // once. A null info gives a null known repeater.
  val mileVikSetupViewModel: MileVikSetupViewModel = viewModel(
    factory = object : ViewModelProvider.Factory {
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MileVikSetupViewModel(knownInitialSetupRepeater = info?.toBoxSummary()) as T
      }
    }
  )

  // The wizard's only module wraps the setup view model created above, so the wizard and this
  // screen work on the same instance.
  val wizardViewModel: WizardViewModel = viewModel(
    factory = object : ViewModelProvider.Factory {
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WizardViewModel(
          modules = listOf(MileVikRoute(viewModel = mileVikSetupViewModel))
        ) as T
      }
    }
  )

  // Keyed on Unit, so setup starts once when the screen enters composition and not on each
  // recomposition. It receives the application context.
  LaunchedEffect(Unit) {
    mileVikSetupViewModel.startSetup(context.applicationContext)
  }

  var exitDialogVisible: MutableState<Boolean> = remember { mutableStateOf(false) }
  if (exitDialogVisible.value) {
    // Falls back to a fixed model name when info or its serial number is null.
    WizardScreenExitDialog(
      isDisplayed = exitDialogVisible,
      modelName = info?.serialNumber ?: "FRITZ!Repeater",
      onExit = { onDismissed() }
    )
  }

  val connectionState = mileVikSetupViewModel.connectionState.collectAsStateWithLifecycle()

  // remember reads the current step's flag only on first composition. After that, only
  // onDefaultErrorBottomSheetEnabled below changes it.
  var disconnectedBottomSheetShown = remember {
    mutableStateOf(wizardViewModel.currentStep.isDefaultErrorBottomSheetEnabled)
  }

  // Show disconnect BottomSheet info
  if ((connectionState.value == WifiState.DISCONNECTED ||
    connectionState.value == WifiState.CONNECTED_TO_UNKNOWN_WIFI) && disconnectedBottomSheetShown.value
  ) {
    // The sheet is not dismissible and ignores dismiss requests, so it stays until the connection
    // state or the flag changes.
    AvmModalBottomSheet(
      onDismissRequest = {
        doNothing()
      },
      sheetSize = SheetSize.FULL,
      dismissible = false,
      contentPadding = PaddingValues()
    ) {
      // deviceName is empty when repeaterInfo or its model name is null. DISCONNECTED picks the
      // unexpected-disconnect variant, and unknown Wi-Fi picks the wrong-Wi-Fi one.
      DisconnectedContent(
        deviceName = mileVikSetupViewModel.repeaterInfo?.modelName.orEmpty(),
        showFeedback = true,
        sheetVariant = if (connectionState.value == WifiState.DISCONNECTED) {
          DisconnectReason.UNEXPECTED_DISCONNECT
        } else {
          DisconnectReason.WRONG_WIFI
        },
        onFeedbackClicked = {
          FeedbackActivity.start(context = context)
        }
      )
    }
  }

  // Progress indicator handed to the wizard; it draws nothing
  val progressBarProvider = object : ProgressBarState {

    // The object is not remembered, so each recomposition builds a new one and the stored progress
    // and total start again at 0.
    private var _progress: Int = 0
    private var _max: Int = 0
    override fun setProgressValue(progress: Int) {
      _progress = progress
    }

    override fun setProgressTotal(max: Int) {
      _max = max
    }

    @Composable
    override fun Render() {
    }
  }

  // menuActions hands the wizard's dismiss callback to the footer, so each menu item closes the
  // menu after its own action. onCancel reports a skip to the caller.
  wizardScreen(
    viewModel = wizardViewModel,
    progressBar = progressBarProvider,
    menuActions = { dismiss ->
      FooterContent(
        context = context,
        exitDialogShown = exitDialogVisible,
        onClick = dismiss,
      )
    },
    onWizardStepChanged = { previousStep, nextStep, streamed ->
      logStepChange(
        "MileVikSetupActivity",
        previousStep,
        nextStep,
        streamed,
        "currentMileVikModuleState : ${mileVikSetupViewModel.currentMileVikModuleState.value}"
      )
    },
    onDefaultErrorBottomSheetEnabled = { disconnectedBottomSheetShown.value = it },
    onCancel = { onSkipClicked() },
  )
}

private fun doNothing() {
  // ignores dismiss requests of the sheet
}

@Composable
private fun FooterContent(
  context: Context,
  exitDialogShown: MutableState<Boolean>,
  onClick: () -> Unit
) {
  WizardMenuItem(
    iconRes = R.drawable.ic_feedback,
    textRes = R.string.menu_provide_feedback,
  ) {
    FeedbackActivity.start(context = context)
    onClick()
  }

  val dividerSpacing = AvmThemeAccessor.spacings.medium

  // Divider
  Divider(
    modifier = Modifier.padding(top = dividerSpacing, bottom = dividerSpacing)
  )

  WizardMenuItem(
    iconRes = R.drawable.ic_wizard_menu_exit,
    textRes = R.string.menu_cancel_setup,
    color = AvmThemeAccessor.colors.error,
  ) {
    // Setting the shared state makes MileVikSetupScreen show the exit dialog on its next
    // recomposition.
    exitDialogShown.value = true
    onClick()
  }
}
