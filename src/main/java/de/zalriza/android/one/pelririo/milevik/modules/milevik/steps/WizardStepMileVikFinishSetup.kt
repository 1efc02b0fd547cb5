/*
 * Final wizard step: it locks navigation, shows FinalScreen for the first repeater's model, and
 * marks the wizard completed when Done is tapped.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.runtime.Composable
import app.product.ProductStringHelper
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import stephandler.StepHandler

class WizardStepMileVikFinishSetup(
    private val viewModel: MileVikSetupViewModel,
) : WizardStep(
    "MileVikModule_route_finish_more_repeater_setup",
    "ee_screen_more_repeater_finish_setup",
) {
    @Composable
    override fun render(
        stepHandler: StepHandler,
    ) {
        // Both navigation buttons and backward navigation are turned off, leaving FinalScreen's
        // button as the only way on.
        stepHandler.setNextButtonVisible(false)
        stepHandler.setPrevButtonVisible(false)
        stepHandler.setCanGoBackward(false)
        stepHandler.setLoadingState(true)

        val projects = viewModel.getRepeaters()
        // first() throws if getRepeaters returns an empty list, so at least one repeater must
        // exist by this step.
        val modelName = ProductStringHelper.resolveModelName(projects.first().modelName, true)
        val isSuccess = hasPendingRepeater()

        FinalScreen(
            modelName = modelName,
            isSuccess = isSuccess,
            onButtonClick = {
                stepHandler.markCompleted(true)
                stepHandler.goToNextStep()
            },
        )
    }

    private fun hasPendingRepeater(): Boolean =
        viewModel.getRepeaters().any { it.isMeshMaster }

    override fun onRefresh() {
        super.onRefresh()
        viewModel.refresh()
        viewModel.finishSetup()
    }
}
