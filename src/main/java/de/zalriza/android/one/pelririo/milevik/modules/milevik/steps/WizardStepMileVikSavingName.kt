/*
 * Saves the repeater name through the view model and shows a saving screen until the save ends and
 * the screen's animation reports completion, then advances the wizard. The view model's module
 * state drives the screen's status. A flag set by the screen's action callback gates both
 * navigation and the Next/Back buttons.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import de.zalriza.android.one.pelririo.views.SavingScreen
import de.zalriza.android.one.pelririo.views.Status
import app.milevik.MileVikRoute
import stephandler.StepHandler
import app.wizard.WizardStep

internal class WizardStepMileVikSavingName(private val viewModel: MileVikSetupViewModel) : WizardStep(
    "MileVikModule_route_saving_repeater_name",
    "ee_screen_more_repeater_saving_name",
    false,
    isSkippable = false,
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.moduleState.collectAsStateWithLifecycle()
        var loadingState by remember { mutableStateOf<Status>(Status.Loading) }
        var isAnimationFinished by remember { mutableStateOf(false) }
        // Next and Back stay disabled while the state is the saving state or before the animation
        // finishes. Both are re-evaluated on every recomposition.
        stepHandler.setNextEnabled(moduleState != MileVikRoute.SavingRepeaterName.SavingState && isAnimationFinished)
        stepHandler.setBackEnabled(moduleState != MileVikRoute.SavingRepeaterName.SavingState && isAnimationFinished)
        // Keyed on Unit, so the save starts once when the step enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            isAnimationFinished = false
            viewModel.saveRepeaterName()
        }
        // Reruns on every change of state or flag. The saving state maps to Loading and the
        // success state to Success. Any other state navigates only once the flag is true.
        LaunchedEffect(moduleState, isAnimationFinished) {
            val state = moduleState
            if (state == MileVikRoute.SavingRepeaterName.SavingState) {
                loadingState = Status.Loading
            } else if (state == MileVikRoute.SavingRepeaterName.SuccessState) {
                loadingState = Status.Success
            } else if (isAnimationFinished) {
                // Saving is done and the animation has played, so move on
                stepHandler.navigateNext(true)
            }
        }
        SavingScreen(
            stringResource(2131887918),
            viewModel.savingAnimationRes,
            loadingState,
            true,
            onAction = { isAnimationFinished = true },
        )
    }

    override fun onRefresh() {
        // The base refresh runs before the view model refresh.
        super.onRefresh()
        viewModel.refresh()
    }
}
