/*
 * Offers to add another repeater once one is set up. Next is always disabled on this step, so the
 * user moves on only through the screen's two callbacks. The first callback asks the view model to
 * add a repeater before advancing. When the step is refreshed, the setup is finished after the
 * base handling has run.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

internal class WizardStepMileVikConnectMileVik(
	private val viewModel: MileVikSetupViewModel,
) : WizardStep(
	"MileVikModule_route_add_more_repeater",
	"ee_screen_more_repeater_add_more_repeater",
) {
	override fun onRefresh() {
		super.onRefresh()
		viewModel.finishMileVikSetup()
	}

	@Composable
	override fun Render(
		stepHandler: StepHandler,
	) {
		// Called on every composition, so the button stays disabled however often the screen
		// redraws.
		stepHandler.setNextEnabled(false)
		ConnectAdditionalRepeaterScreen(
			{
				viewModel.addMileVik()
				stepHandler.goToNextStep(true)
			},
			{ stepHandler.goToNextStep(true) },
		)
	}
}
