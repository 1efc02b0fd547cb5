package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.zalriza.android.one.pelririo.PelriRioViewModel
import icons.DeviceIconMapper
import icons.DeviceIconMapper.IconSize
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepWifiWiringHint(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    routeId = "WifiModule_route_wiring_hint",
    screenName = "ee_screen_wifi_repeater_wiring_hint"
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        // Backward navigation and the next button are disabled;
        // tapping the router is the primary action.
        stepHandler.setCanGoBackward(false)
        stepHandler.setNextButtonVisible(false)

        // The flag survives recomposition only while this step stays in composition. Leaving the
        // step resets it to false.
        var showImportantInfoDialog by remember { mutableStateOf(false) }

        if (showImportantInfoDialog){
            WizardStepWifiWiringHint2.showImportantInfoDialog(
                onClose = { showImportantInfoDialog = false },
                onConfirm = {
                            stepHandler.setNextEnabled(true) },
                onSkip = { showImportantInfoDialog = false }
            )
        }
        // The `!!` throws NullPointerException if no icon is mapped for "ROUTER" at this size.
        val resId = DeviceIconMapper.getIconResId("ROUTER", IconSize.COLORED_LARGE)!!
        // A tap advances directly. A long press only opens the dialog.
        WizardStepWifiWiringHint2.drawRepeaterWiringHintScreen(resId, viewModel.getBrandColorResId(),
            onTap = { stepHandler.navigateNext() },
            onHold = { showImportantInfoDialog = true })
    }

    override fun onRefresh() {
        // Resets the view model before the base refresh, as in the summary step.
        viewModel.reset()
        super.onRefresh()
    }

    companion object

}
