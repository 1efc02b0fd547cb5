package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import stephandler.StepHandler
import wizard.WizardStep
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class WizardStepMileVikConnectRepeaterToPower(
    private val viewModel: MileVikSetupViewModel,
) : WizardStep(
        id = "MileVikModule_route_connect_repeater_to_power",
        pageReportId = "ee_screen_more_repeater_connect_to_power",
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Called on every render, so the continue button stays visible while this step is shown.
        stepHandler.setContinueVisible(true)
        val repeaterInfo = viewModel.repeaterInfo()
        // A mesh master gets the meshed description and the view model's logo as the image. Any
        // other repeater, including a null repeaterInfo, gets the generic text and the socket
        // drawable.
        val plugInSocket =
            if (repeaterInfo?.isMeshMaster == true) {
                stringResource(R.string.pd_plug_in_meshed_repeater_to_power_desc) to viewModel.logoRes()
            } else {
                stringResource(R.string.pd_plug_in_repeater_to_power_desc) to R.drawable.plug_in_repeater_socket
            }
        showTurnOnRepeaterScreen(
            typeName = viewModel.typeName(),
            logoRes = viewModel.logoRes(),
            devicesCount = viewModel.devicesCount(),
            text = plugInSocket.first,
            socketRes = plugInSocket.second,
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        viewModel.refresh()
    }
}
