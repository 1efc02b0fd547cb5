/*
 * Tracks where a multi-module wizard stands and drives a NavHostController to match. The position
 * is a pair of indices, module and step, from which currentModule and currentStep are derived.
 * goToNextStep, navigateToPreviousStep and advanceModules move those indices together with the
 * back stack, call the lifecycle hooks, notify the optional listeners and finish with
 * updateUiState. updateUiState copies the current step's flags into Compose State for the UI.
 * setNavigator must be called before any navigating method.
 */
package de.zalriza.android.adc.wizard

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController

import app.wizard.WizardFlow
import app.wizard.WizardStep

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class WizardViewModel(modules: List<WizardFlow>) : ViewModel() {
  private var stepChangeListener: ((String, String, Boolean) -> Unit)? = null
  private var completeChangeListener: ((String, String, Boolean) -> Unit)? = null

  /**
   * A snapshot list, so Compose readers of modules recompose when setModules replaces its content.
   * modules exposes it read-only.
   */
  private val modulesStateList: SnapshotStateList<WizardFlow> =
    mutableStateListOf<WizardFlow>()
  val modules: List<WizardFlow> = modulesStateList

  private val _currentModuleIndex = MutableStateFlow(0)
  val currentModuleIndex: StateFlow<Int> = _currentModuleIndex

  private val _currentStepIndex = MutableStateFlow(0)
  val currentStepIndex: StateFlow<Int> = _currentStepIndex

  private val primaryButtonEnabledState = mutableStateOf(true)
  val isNextButtonEnabled: State<Boolean> = primaryButtonEnabledState

  private val backButtonEnabledState = mutableStateOf(true)
  val isBackButtonEnabled: State<Boolean> = backButtonEnabledState

  private val skipButtonEnabledState = mutableStateOf(false)
  val isLoading: State<Boolean> = skipButtonEnabledState

  private val prevButtonEnabledState = mutableStateOf(true)
  val isNextButtonVisible: State<Boolean> = prevButtonEnabledState

  private val scaffoldContentState = mutableStateOf(true)
  val isBackButtonVisible: State<Boolean> = scaffoldContentState

  private val nextButtonEnabledState = mutableStateOf(false)
  val isSkipButtonVisible: State<Boolean> = nextButtonEnabledState

  private val lastStepState = mutableStateOf(false)
  val isLastStep: State<Boolean> = lastStepState

  private val isDefaultErrorBottomSheetEnabledState = mutableStateOf(false)
  val isDefaultErrorBottomSheetEnabled: State<Boolean> = isDefaultErrorBottomSheetEnabledState

  init {
    setModules(modules)
  }

  /**
   * Set through setNavigator. Any navigating method called before that throws
   * UninitializedPropertyAccessException, but setModules in init never touches it.
   */
  private lateinit var navigator: NavHostController

  private val currentModule: WizardFlow
    get() = modules[_currentModuleIndex.value]

  /**
   * Throws if the step index is -1, which setModules and goToNextStep store when a route is not
   * among the module's steps.
   */
  val currentStep: WizardStep
    get() = currentModule.steps[_currentStepIndex.value]
  /**
   * Reached from goToNextStep when the module's next route is end_of_module. The loop skips past
   * blocking modules but stops on the last module even if that one blocks. On the last module
   * itself only onExit runs; the indices, listener and navigation stay as they are.
   */
  private fun advanceModules() {
    val currentRoute = currentModule.route
    currentModule.onExit()
    if (_currentModuleIndex.value < modules.lastIndex) {
      while (_currentModuleIndex.value < modules.lastIndex) {
        _currentModuleIndex.value++
        val nextRoute = currentModule.getNextRoute(currentModule.route)
        val entryPointIndex = currentModule.steps.indexOfFirst {
            step: WizardStep ->
          step.route ==
            nextRoute
        }
        // A missing entry route (-1) and index 0 both land on the first step.
        _currentStepIndex.value = if (entryPointIndex > 0) entryPointIndex else 0
        if (!currentModule.isBlocking()) {
          break
        }
      }
      currentModule.onEnter()
      // Reports the module change as the old module's route to the new module's route, before
      // navigating to the step.
      completeChangeListener?.invoke(currentRoute, currentModule.route, true)
      navigateTo(currentStep.route)
    }
  }

  private fun navigateTo(route: String) {
    navigator.navigate(route)
  }

  /**
   * Pops back to route and keeps it on the stack. Throws IllegalArgumentException when the route
   * is not on the back stack; no index has changed at that point.
   */
  private fun checkRouteInBackStack(route: String) {
    require(navigator.popBackStack(route, false)) {
      "route: $route is not in the backstack"
    }
  }

  private fun findModuleByRoute(steps: List<WizardFlow>, route: String): WizardFlow? {
    return steps.firstOrNull { findStepByRoute(steps = it.steps, route) != null }
  }

  private fun findStepByRoute(steps: List<WizardStep>, route: String): WizardStep? {
    return steps.firstOrNull { it.route == route }
  }

  fun setNavigator(navController: NavHostController) {
    navigator = navController
  }

  fun setCompleteListener(
    listener: ((currentRoute: String, nextRoute: String, goingForward: Boolean) -> Unit)?,
  ) {
    completeChangeListener = listener
  }

  fun setStepListener(
    listener: ((currentRoute: String, nextRoute: String, goingForward: Boolean) -> Unit)?,
  ) {
    stepChangeListener = listener
  }

  /**
   * Updates the wizard's UI state to reflect changes in the current step.
   *
   *
   * This method is called after navigation events or state changes to ensure the UI elements
   * (like buttons) are properly enabled/disabled and visible/hidden
   * based on the current step's configuration and the wizard's overall state.
   */
  fun updateUiState() {
    // The private holders keep older names: prevButtonEnabledState carries isNextButtonVisible,
    // skipButtonEnabledState isLoadingState and nextButtonEnabledState isSkippable.
    prevButtonEnabledState.value = currentStep.isNextButtonVisible
    primaryButtonEnabledState.value = currentStep.isCompleted

    scaffoldContentState.value = currentStep.isPrevButtonVisible

    // Back is enabled only when the step allows it and the position is not the very first step.
    // Module 0, step 0 gives false; module 1, step 0 gives true.
    backButtonEnabledState.value =
      currentStep.canGoBackward &&
      (_currentStepIndex.value != 0 ||
       _currentModuleIndex.value != 0)

    skipButtonEnabledState.value = currentStep.isLoadingState

    // With 3 modules and a last module of 4 steps, this is true only at module index 2, step index
    // 3.
    lastStepState.value =
      _currentModuleIndex.value == modules.lastIndex &&
      _currentStepIndex.value == currentModule.steps.lastIndex

    nextButtonEnabledState.value = currentStep.isSkippable

    isDefaultErrorBottomSheetEnabledState.value = currentStep.isDefaultErrorBottomSheetEnabled
  }

  /**
   * The next route comes from the module's own routing applied to the controller's current
   * destination, not to currentStep. With no destination at all, the wizard restarts at the first
   * step of the first module.
   */
  open fun goToNextStep() {
    val currentRoute = currentStep.route
    currentStep.onRefresh()
    val route = navigator.currentDestination?.route
    if (route != null) {
      val nextRoute = currentModule.getNextRoute(route)
      if (nextRoute != "end_of_module") {
        navigateTo(nextRoute)
        // Navigation happens before the index update. The index becomes -1 if nextRoute is not one
        // of the module's steps.
        _currentStepIndex.value =
          currentModule.steps.indexOfFirst { it.route == nextRoute }
      } else {
        advanceModules()
      }
    } else {
      _currentModuleIndex.value = 0
      _currentStepIndex.value = 0
      navigateTo(currentStep.route)
    }
    // currentStep is read again here, so onEnter and the listener's second argument see the new
    // position. currentRoute was captured before moving.
    currentStep.onEnter()
    stepChangeListener?.invoke(currentRoute, currentStep.route, true)
    updateUiState()
  }

  fun navigateToPreviousStep(route: String? = null) {
    val currentRoute = currentStep.route
    currentStep.onLeave()
    val prevRoute = currentModule.getPreviousRoute(currentStep.route)
    // An explicit route wins over the module's previous route, and a plain one-entry pop is the
    // fallback.
    if (route != null) {
      checkRouteInBackStack(route)
    } else if (prevRoute != null) {
      checkRouteInBackStack(prevRoute)
    } else {
      navigator.popBackStack()
    }
    // Indices are recomputed from whatever destination is now on top, so a pop over several
    // entries still lands on the matching module and step. A route found in no module raises
    // IllegalStateException.
    val currentRouteInBackstack = navigator.currentDestination?.route
    if (currentRouteInBackstack != null) {
      val module = findModuleByRoute(modules, currentRouteInBackstack)
        ?: error("route not found in any module")
      val step = findStepByRoute(module.steps, currentRouteInBackstack)
      _currentModuleIndex.value = modulesStateList.indexOf(module)
      _currentStepIndex.value = currentModule.steps.indexOf(step)
    } else {
      _currentModuleIndex.value = 0
      _currentStepIndex.value = 0
      navigateTo(currentStep.route)
    }
    currentStep.onEnter()
    stepChangeListener?.invoke(currentRoute, currentStep.route, false)
    updateUiState()
  }

  fun setModules(newModules: List<WizardFlow>) {
    if (newModules.isEmpty()) {
      throw IllegalArgumentException("there must be at least one module")
    }

    modulesStateList.clear()
    modulesStateList.addAll(newModules)

    // If every module is blocking, the indices keep their previous values (0 on construction) and
    // no onEnter runs. updateUiState still reads that position.
    val firstNonBlockedModuleIndex = modulesStateList.indexOfFirst { !it.isBlocking() }
    if (firstNonBlockedModuleIndex >= 0) {
      _currentModuleIndex.value = firstNonBlockedModuleIndex
      currentModule.onEnter()

      // A module is entered at its getLastRoute step, which need not be its first.
      val entryPoint = currentModule.getLastRoute()
      _currentStepIndex.value = currentModule.steps.indexOfFirst { it.route == entryPoint }
      currentStep.onEnter()
    }

    updateUiState()
  }
}
