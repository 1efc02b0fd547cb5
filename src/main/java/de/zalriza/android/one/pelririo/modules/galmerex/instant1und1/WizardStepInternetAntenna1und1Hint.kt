/*
 * A wizard step that starts out completed. On each render it shows both navigation buttons and the
 * antenna hint screen, using an icon chosen for the view model's device model. Its refresh
 * advances setup in the view model before the base refresh runs.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import icons.DeviceIconMapper as AvmIconMapper
import app.wizard.WizardStep

class WizardStepInternetAntenna1und1Hint(
    private val viewModel: PelriRioViewModel
): WizardStep(
    "GalmeRexModule_route_provider_1und1_antenna_hint",
    "ee_screen_provider_eins_und_eins_antenna_hint",
    isCompleted = true,
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setNextButtonVisible(true)
        stepHandler.setPrevButtonVisible(true)
        val iconSize = AvmIconMapper.IconSize.COLORED_MEDIUM
        // When there is no icon for the model, the default for the same size is used; !! throws if
        // the defaults hold no entry for that size.
        val image = AvmIconMapper.getIconResId(
            model = viewModel.fritzDeviceModel,
            size = iconSize
        ) ?: AvmIconMapper.defaultIconResIds[iconSize]!!
        Antenna1und1HintScreen(image)
    }

    /**
     * Next (the wizard runs onRefresh on it) moves the internet module on before the base refresh runs.
     */
    override fun onRefresh() {
        viewModel.continueSetup()
        super.onRefresh()
    }
}
