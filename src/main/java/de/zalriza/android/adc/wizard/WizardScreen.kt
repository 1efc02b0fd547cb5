/*
 * Connects wizard steps to the Compose UI. WizardCallbacks is the handle a step uses to change its
 * own flags and to ask the WizardViewModel to move forward or back. NavContent renders one step
 * inside a navigation destination and sends system back presses through the step's canGoBackward.
 * ScaffoldContent feeds progress numbers to a ProgressBarState, and DropdownMenuContent hands a
 * dismiss action to the menu items the caller supplies.
 */
package de.zalriza.android.adc.wizard

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.wizard.WizardStep
import kotlin.math.abs
import progressbar.ProgressBarState
import stephandler.StepHandler

class WizardScreen {
  /**
   * StepHandler handed to a step's render. Each setter writes its flag onto the step object and
   * then calls updateUiState, because the view model's State holders only change there.
   */
  class WizardCallbacks(
    private val step: WizardStep,
    private val viewModel: WizardViewModel,
    private val onShowDialog: (show: Boolean) -> Unit,
    private val onClose: () -> Unit,
  ) : StepHandler {
    override fun closeWizard() {
      onClose()
    }

    override fun setCanGoBackward(canGoBackward: Boolean) {
      this.step.canGoBackward = canGoBackward
      viewModel.updateUiState()
    }

    override fun showDialog(show: Boolean) {
      onShowDialog(show)
    }

    override fun showNextButton(show: Boolean) {
      step.isNextButtonVisible = show
      viewModel.updateUiState()
    }

    override fun setCompleted(completed: Boolean) {
      step.isCompleted = completed
      viewModel.updateUiState()
    }

    override fun showPreviousButton(show: Boolean) {
      step.isPrevButtonVisible = show
      viewModel.updateUiState()
    }

    override fun showLoading(show: Boolean) {
      step.isLoadingState = show
      viewModel.updateUiState()
    }

    override fun setDefaultErrorBottomSheetEnabled(enabled: Boolean) {
      step.isDefaultErrorBottomSheetEnabled = enabled
      viewModel.updateUiState()
    }

    override fun navigateToPreviousStep(route: String?) {
      viewModel.navigateToPreviousStep(route)
    }

    override fun goToNextStep(completeCurrentStep: Boolean) {
      // Completion is stored before advancing, so the view model's next UI refresh sees it. On the
      // last step of the last module it finishes the wizard, as the bottom bar's finish button does.
      setCompleted(completeCurrentStep)
      if (viewModel.isLastStep.value) onClose() else viewModel.goToNextStep()
    }

    override fun setSkipEnabled(enabled: Boolean) {
      step.isSkippable = enabled
      viewModel.updateUiState()
    }

    /**
     * restarting, shouldShowBackButton and shouldShowDisconnectButton are aliases for the loading,
     * previous-button and completed flags. Reading or writing them does the same as the matching
     * setter, including the UI refresh.
     */
    override var restarting: Boolean
      get() = step.isLoadingState
      set(value) = showLoading(value)

    override var shouldShowBackButton: Boolean
      get() = step.isPrevButtonVisible
      set(value) = showPreviousButton(value)

    override var shouldShowDisconnectButton: Boolean
      get() = step.isCompleted
      set(value) = setCompleted(value)
  }

  class NavContent(
    val callbacks: WizardCallbacks,
    val viewModel: WizardViewModel,
    val navController: NavHostController,
    val step: WizardStep,
  ) {
    @Composable
    fun renderNavContent(
      scope: AnimatedContentScope,
      entry: NavBackStackEntry,
    ) {
      // remember keeps the step from the first composition, so recompositions reuse that state
      // instead of a new step argument.
      val currentStep = remember {
        mutableStateOf(step)
      }
      currentStep.value.render(callbacks)
      val view = LocalView.current
      LaunchedEffect(Unit) {
        // a distinct pane title per step, made only of zero-width spaces
        val invisibleContentDescription =
          "\u200b".repeat(abs(viewModel.currentStep.screenName.hashCode()) % 2000 + 1)
        view.accessibilityPaneTitle = invisibleContentDescription
      }
      // Back handling is enabled on every destination except the last step of the last module. The
      // !! throws if the controller has no current destination.
      BackHandler(
        navController.currentDestination!!.route != viewModel.modules.last().steps.last().route,
      ) {
        this.backIfAllowed(currentStep)
      }
    }

    fun currentStep(state: State<WizardStep>): WizardStep {
      return state.value
    }

    /**
     * When canGoBackward is false, the enabled handler consumes the back press and does not
     * navigate.
     */
    fun backIfAllowed(state: State<WizardStep>) {
      if (currentStep(state).canGoBackward) {
        viewModel.navigateToPreviousStep()
      }
    }
  }

  /**
   * On every recomposition, passes currentIndex as the progress value and index as the total
   * before calling Render.
   */
  class ScaffoldContent(
    private val state: ProgressBarState,
    private val currentIndex: Int,
    private val index: Int,
  ) {
    @Composable
    fun renderContent() {
      state.setProgressValue(currentIndex)
      state.setProgressTotal(index)
      state.Render()
    }
  }

  class DropdownMenuContent(
    private val items: @Composable ColumnScope.(() -> Unit) -> Unit,
    private val onDismiss: () -> Unit,
  ) {
    @Composable
    fun renderMenu(
      scope: ColumnScope,
    ) {
      items(scope, onDismiss)
    }
  }
}
