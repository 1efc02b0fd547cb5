package app.wizard

import androidx.compose.runtime.Composable
import wizardui.StepHandler

/**
 * Routes should be unique within a flow. WizardFlow.getNextRoute takes the first step whose route
 * matches.
 */
abstract class WizardStep(
    val route: String,
    val screenName: String,
    var canGoBackward: Boolean = true,
    val isSkippable: Boolean = false,
    var isCompleted: Boolean = false,
    var isNextButtonVisible: Boolean = true,
    var isPrevButtonVisible: Boolean = true,
    var isLoadingState: Boolean = false,
    var isDefaultErrorBottomSheetEnabled: Boolean = true,
) {

    @Composable
    abstract fun render(stepHandler: StepHandler)

    open fun onEnter() {
    }

    open fun onLeave() {
    }

    open fun onRefresh() {
    }
}
