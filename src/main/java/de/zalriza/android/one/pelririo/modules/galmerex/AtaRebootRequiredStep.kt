/*
 * Wizard step that starts the ATA device reboot and shows the reboot screen, with no going back or
 * skipping. The ViewModel gets two callbacks: one turns on the step's loading indicator and one
 * marks the step completed.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import stephandler.StepHandler
import app.wizard.WizardStep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.zalriza.android.one.pelririo.PelriRioViewModel

class AtaRebootRequiredStep(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        "GalmeRexModule_route_provider_ata_reboot_required",
        "ee_screen_provider_ata_reboot_required",
        canGoBackward = false,
        isSkippable = false,
        isCompleted = false,
    ) {
    /**
     * Starts the ATA reboot once and renders the reboot screen.
     */
    @Composable
    override fun Render(
        stepHandler: StepHandler,
    ) {
        // Keyed on Unit, so the reboot starts once when the step enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.rebootAtaDevice(
                { stepHandler.setShowLoading(true) },
                { stepHandler.setCompleted(true) },
            )
        }
        AtaRebootRequiredScreen(
            viewModel.fritzDeviceModel,
        )
    }

    override fun onRefresh() {
        viewModel.continueSetup()
        super.onRefresh()
    }
}
