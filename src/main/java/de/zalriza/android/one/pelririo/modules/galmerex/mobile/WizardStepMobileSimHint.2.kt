package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.PelriRioViewModel
import deviceicon.DeviceIconMapper
import deviceicon.DeviceIconMapper.IconSize
import stephandler.StepHandler
import app.wizard.WizardStep

internal class WizardStepMobileSimHint(
    private val viewModel: PelriRioViewModel,
) : WizardStep("GalmeRexModule_route_mobile_sim_hint", "ee_screen_mobile_sim_hint", false) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Navigation is enabled and progress blocking set to true on every recomposition.
        stepHandler.setIsNavigationEnabled(true)
        stepHandler.setBlockProgress(true)
        // Falls back to the default COLORED_MEDIUM icon when the device model has no icon of that
        // size. The !! requires sizeFallbacks to contain that key.
        val iconRes =
            DeviceIconMapper.iconResource(viewModel.fritzDeviceModel, IconSize.COLORED_MEDIUM)
                ?: DeviceIconMapper.sizeFallbacks()[IconSize.COLORED_MEDIUM]!!
        mobileSimHintScreen(deviceIconRes = iconRes)
    }

    override fun onRefresh() {
        viewModel.onMobileSimHintRefresh()
        super.onRefresh()
    }
}
