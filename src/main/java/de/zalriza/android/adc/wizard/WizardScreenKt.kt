/*
 * Renders a multi-step wizard driven by a WizardViewModel. WizardScreen reads the view model's
 * state flags, registers its step, completion and navigator hooks once, and passes everything to
 * WizardScreenScaffold. The scaffold lays out a collapsible top bar with progress and an optional
 * menu, a bottom button bar and the step content. WizardContent builds a NavHost in which each
 * module is a nested graph of its steps, animated only where one module hands over to the next.
 * The view model must hold at least one module, because the start destination is taken from the
 * first one.
 */
package de.zalriza.android.adc.wizard

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import buttongroup.FdsButtonGroupType
import buttongroup.FdsButtonGroup
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.branolia2.R
import progressbar.LinearProgressBarState
import progressbar.ProgressBarState
import analytics.ScreenTracker
import ui.theme.AvmThemeAccessor

/**
 * Connects a WizardViewModel to the scaffold. The view model's State properties are read through
 * delegates, so any change to them recomposes this function and the buttons it feeds.
 */
@Composable
fun WizardScreen(
    viewModel: WizardViewModel,
    progressBar: ProgressBarState,
    color1: Color = AvmThemeAccessor.colors.white,
    color2: Color = AvmThemeAccessor.colors.darkBlue70,
    menuActions: (@Composable ColumnScope.(onDismiss: () -> Unit) -> Unit)? = null,
    onWizardStepChanged: ((String, String, Boolean) -> Unit)? = null,
    onWizardModuleChanged: ((String, String, Boolean) -> Unit)? = null,
    onDefaultErrorBottomSheetEnabled: (Boolean) -> Unit = {},
    onCancel: () -> Unit = {}
) {
    // The same controller is given to the view model and to the NavHost in WizardContent, so the
    // view model and the host share one back stack.
    val navController = rememberNavController()
    val currentModuleIndex by viewModel.currentModuleIndex.collectAsState()
    // Null when no Activity is found in the context chain; screen tracking is then skipped and
    // step callbacks still fire.
    val activity = LocalContext.current.findActivity()
    // Steps change this through the callback passed to WizardContent. The scaffold collapses the
    // bar to zero height instead of removing it, so the bar can animate back.
    var isTopBarVisible by remember { mutableStateOf(true) }
    val isBackButtonEnabled by viewModel.isBackButtonEnabled
    val isBackButtonVisible by viewModel.isBackButtonVisible
    val isLastStep by viewModel.isLastStep
    val isLoading by viewModel.isLoading
    val isNextButtonEnabled by viewModel.isNextButtonEnabled
    val isNextButtonVisible by viewModel.isNextButtonVisible
    val isSkipButtonVisible by viewModel.isSkipButtonVisible
    val isDefaultErrorBottomSheetEnabled by viewModel.isDefaultErrorBottomSheetEnabled

    // Callback When default bottom sheet error state is updated
    LaunchedEffect(key1 = isDefaultErrorBottomSheetEnabled) {
        // Keyed on the flag, so this runs on first composition with the initial value and again
        // after every change.
        onDefaultErrorBottomSheetEnabled(isDefaultErrorBottomSheetEnabled)
    }

    // The Unit key runs this only once per entry into composition. Callbacks captured here come
    // from the first composition, and later changes to these parameters are not registered again.
    LaunchedEffect(Unit) {
        // On each step change the caller's callback runs first, then the view model's currentStep
        // at that moment is passed to the tracker.
        viewModel.setStepListener { route, traceId, isSuccessful ->
            onWizardStepChanged?.invoke(route, traceId, isSuccessful)
            if (activity != null) {
                ScreenTracker.trackActivity(activity, viewModel.currentStep)
            }
        }
        // The nullable callback is passed through unchanged, so a null here is handed to the view
        // model as is.
        viewModel.setCompleteListener(onWizardModuleChanged)
        viewModel.setNavigator(navController)
    }

    // With applySystemBarsPadding false, only horizontal system-bar insets are padded. On the last
    // step the finish button calls onCancel, not goToNextStep.
    WizardScreenScaffold(
        menuActions = menuActions,
        isTopBarVisible = isTopBarVisible,
        color1 = color1,
        color2 = color2,
        progress = progressBar,
        moduleCount = viewModel.modules.size,
        currentModuleIndex = currentModuleIndex,
        stepId = viewModel.currentStep.route,
        isBackButtonEnabled = isBackButtonEnabled,
        isBackButtonVisible = isBackButtonVisible,
        isLastStep = isLastStep,
        isLoading = isLoading,
        isNextButtonEnabled = isNextButtonEnabled,
        isNextButtonVisible = isNextButtonVisible,
        isSkipButtonVisible = isSkipButtonVisible,
        onNextClick = viewModel::goToNextStep,
        onPrevClick = viewModel::navigateToPreviousStep,
        onCancel = onCancel,
        applySystemBarsPadding = false,
    ) { innerPaddings ->
        WizardContent(innerPaddings,
            onCancel,
            viewModel,
            navController,
            { isTopBarVisible = it })
    }
}

/**
 * Takes only plain values and lambdas, with no view model, so every input has a default. It
 * chooses the bottom bar and insets handling, then builds a Material Scaffold.
 */
@Composable
fun WizardScreenScaffold(
    menuActions: (@Composable ColumnScope.(onDismiss: () -> Unit) -> Unit)? = null,
    isTopBarVisible: Boolean = true,
    color1: Color = MaterialTheme.colors.background,
    color2: Color = AvmThemeAccessor.colors.topBarBackground,
    progress: ProgressBarState = LinearProgressBarState(),
    moduleCount: Int = 0,
    currentModuleIndex: Int = 0,
    onCancel: () -> Unit = {},
    isBackButtonVisible: Boolean = true,
    isBackButtonEnabled: Boolean = true,
    onPrevClick: () -> Unit = {},
    isNextButtonVisible: Boolean = true,
    isSkipButtonVisible: Boolean = false,
    onNextClick: () -> Unit = {},
    isNextButtonEnabled: Boolean = true,
    isLoading: Boolean = false,
    isLastStep: Boolean = false,
    stepId: String = "",
    applySystemBarsPadding: Boolean = true,
    content: @Composable (PaddingValues) -> Unit = {}
) {
    // The bar is empty only when next, back and skip are all hidden. If any one is visible,
    // BottomNavigation is used, even though it may still hide back on the last step.
    val bottomBar: @Composable () -> Unit =
        if (!isNextButtonVisible && !isBackButtonVisible && !isSkipButtonVisible) {
            {}
        } else {
            {
                BottomNavigation(
                    onCancel,
                    isBackButtonVisible,
                    isBackButtonEnabled,
                    onPrevClick,
                    isNextButtonVisible,
                    isSkipButtonVisible,
                    onNextClick,
                    isNextButtonEnabled,
                    isLoading,
                    isLastStep,
                    stepId,
                    color1
                )
            }
        }

    // Both branches draw the same dark background behind the insets. True pads every system bar,
    // and false pads only the left and right sides.
    val scaffoldModifier = if (applySystemBarsPadding) {
        Modifier
            .background(AvmThemeAccessor.colors.darkBlue70)
            .systemBarsPadding()
    } else {
        Modifier
            .background(AvmThemeAccessor.colors.darkBlue70)
            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal))
    }

    // Dp.Unspecified keeps the bar's natural height and 0.dp collapses it. animateContentSize
    // animates between the two heights, and clipToBounds hides content during the shrink. The bar
    // is elevated only when the content and bar colours differ: white over darkBlue70 gives
    // elevation, and equal colours give a flat bar.
    Scaffold(
        modifier = scaffoldModifier,
        topBar = {
            WizardTopBar(
                modifier = Modifier
                    .animateContentSize()
                    .height(if (isTopBarVisible) Dp.Unspecified else 0.dp)
                    .clipToBounds(),
                color = color2,
                isElevated = color1 != color2,
                actions = menuActions
            ) {
                // Progress state, current module index and module count go to ScaffoldContent,
                // whose output fills the bar's weighted slot.
                WizardScreen.ScaffoldContent(progress, currentModuleIndex, moduleCount).renderContent()
            }
        },
        bottomBar = bottomBar,
        backgroundColor = color1,
        content = content
    )
}

/**
 * Builds the navigation graph from the view model's modules and steps and adds slide animations
 * only when one module hands over to the next.
 */
@Composable
private fun WizardContent(
    innerPaddings: PaddingValues,
    onClose: () -> Unit = {},
    viewModel: WizardViewModel,
    navController: NavHostController,
    onTopBarVisibilityChanged: (Boolean) -> Unit
) {
    // The same 400 ms tween is used for both the slide out and the slide in.
    val duration = 400
    // Set when a module is left, so that the first step of the next module slides in
    var isModuleTransition by remember { mutableStateOf(false) }
    // Flattens all step routes of all modules, for example modules [A: a1, a2] and [B: b1] give
    // [a1, a2, b1]. derivedStateOf recomputes only when snapshot state read inside it changes.
    val routes by remember {
        derivedStateOf {
            viewModel.modules.flatMap { it.steps }.map { it.route }
        }
    }

    // A changed route list disposes and recreates the Column and NavHost with a fresh graph. The
    // navController is remembered outside and survives.
    key(routes) {
        Column(modifier = Modifier.padding(innerPaddings).fillMaxSize()) {
            // Host-level transitions are all None, and each step destination below overrides enter
            // and exit. first() throws when there are no modules.
            NavHost(
                navController = navController,
                startDestination = viewModel.modules.first().route,
                modifier = Modifier.weight(1f),
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                popEnterTransition = { EnterTransition.None },
                popExitTransition = { ExitTransition.None }
            ) {
                for (module in viewModel.modules) {
                    // Each module is a nested graph under its own route. Navigating to that route
                    // lands on whatever route getLastRoute returns.
                    navigation(startDestination = module.getLastRoute(), route = module.route) {
                        for (step in module.steps) {
                            // One callbacks object per step is built each time the graph is built,
                            // not on each recomposition of the destination.
                            val stepScope = WizardScreen.WizardCallbacks(step, viewModel, onTopBarVisibilityChanged, onClose)
                            // Pop transitions stay None, so back navigation never animates. Only
                            // forward navigation can slide.
                            composable(
                                route = step.route,
                                enterTransition = {
                                    if (isModuleTransition) {
                                        // The flag was set by the exit transition of the previous
                                        // module's last step, and resetting it limits the slide to
                                        // one entry. For example, a2 to b1: a2's exit sets the
                                        // flag and slides out, then b1 sees true, clears it and
                                        // slides in. Next, b1 to b2: b1 is not the module's end,
                                        // so the flag stays false and both sides use None.
                                        isModuleTransition = false
                                        slideIntoContainer(
                                            AnimatedContentTransitionScope.SlideDirection.Start,
                                            tween(durationMillis = duration)
                                        )
                                    } else {
                                        EnterTransition.None
                                    }
                                },
                                exitTransition = {
                                    // Only the last step of a module slides out
                                    if (module.getNextRoute(step.route) != "end_of_module") {
                                        ExitTransition.None
                                    } else {
                                        // Set during the exit so that the next destination's enter
                                        // lambda, evaluated for the same navigation, slides in as
                                        // well.
                                        isModuleTransition = true
                                        slideOutOfContainer(
                                            AnimatedContentTransitionScope.SlideDirection.Start,
                                            tween(durationMillis = duration)
                                        )
                                    }
                                },
                                popEnterTransition = { EnterTransition.None },
                                popExitTransition = { ExitTransition.None }
                            ) {
                                // The destination's animated scope and its back stack entry are
                                // passed to renderNavContent together with the step's callbacks
                                // object.
                                WizardScreen.NavContent(stepScope, viewModel, navController, step).renderNavContent(this, it)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Walks baseContext through nested ContextWrappers until an Activity is found. A theme wrapper
 * around an Activity returns that Activity, and a chain ending in a non-wrapper, non-Activity
 * context returns null.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null // No activity found
}

/**
 * Puts the given content and an optional overflow menu in a TopAppBar. The content takes all the
 * width the menu leaves, with 16dp between them, both aligned to the bottom.
 */
@Composable
private fun WizardTopBar(
    modifier: Modifier = Modifier,
    color: Color = AvmThemeAccessor.colors.topBarBackground,
    isElevated: Boolean = true,
    actions: (@Composable ColumnScope.(onDismiss: () -> Unit) -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The scaffold requests elevation only when the content and bar colours differ, and otherwise
    // the bar lies flat.
    val elevation = if (isElevated) AppBarDefaults.TopAppBarElevation else 0.dp
    TopAppBar(
        modifier = modifier,
        backgroundColor = color,
        elevation = elevation
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(color),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            Box(modifier = Modifier.weight(1f)) {
                content()
            }
            // With no actions there is no menu button, and the content gets the full width.
            if (actions != null) {
                WizardDropDownMenu(actions = actions)
            }
        }
    }
}

/**
 * Overflow button with a dropdown. isExpanded sets only the initial state, because remember
 * ignores later values of the parameter.
 */
@Composable
private fun WizardDropDownMenu(
    modifier: Modifier = Modifier,
    isExpanded: Boolean = false,
    actions: @Composable ColumnScope.(onDismiss: () -> Unit) -> Unit
) {
    var wizardMenuExpanded by remember { mutableStateOf(isExpanded) }
    // The same dismiss lambda closes the menu on an outside tap and is handed to the actions, so
    // an action can close the menu itself.
    val onDismiss = { wizardMenuExpanded = false }

    // Each tap toggles the menu. The icon is rotated 90 degrees.
    IconButton(onClick = { wizardMenuExpanded = !wizardMenuExpanded }) {
        Icon(
            painter = painterResource(R.drawable.ic_more),
            contentDescription = null,
            modifier = Modifier.rotate(90f),
            tint = AvmThemeAccessor.colors.iconPrimary
        )
        // Placed inside the button's content so the menu is anchored to the button.
        DropdownMenu(
            expanded = wizardMenuExpanded,
            onDismissRequest = onDismiss,
            modifier = modifier
        ) {
            WizardScreen.DropdownMenuContent(actions, onDismiss).renderMenu(this)
        }
    }
}

/**
 * Chooses the buttons from the flags. Back appears when it is visible and this is not the last
 * step. Next appears when it is visible and skip is hidden, and on the last step it is replaced by
 * finish, which calls onClose. Skip replaces both next and finish and calls onNext.
 */
@Composable
private fun BottomNavigation(
    onClose: () -> Unit,
    isBackButtonVisible: Boolean,
    isBackButtonEnabled: Boolean,
    onBack: () -> Unit,
    isNextButtonVisible: Boolean,
    isSkipButtonVisible: Boolean,
    onNext: () -> Unit,
    isNextButtonEnabled: Boolean,
    isLoading: Boolean,
    isLastStep: Boolean,
    stepId: String,
    color: Color = AvmThemeAccessor.colors.bottomBarBackground
) {
    FdsButtonGroup(
        FdsButtonGroupType.Vertical.Arrangement.Fill,
        backGroundColor = color
    ) {
        // Keyed on the step route, so the buttons get a new identity, and any state remembered
        // inside them starts fresh, whenever the step changes.
        key(stepId) {
            if (isBackButtonVisible && !isLastStep) {
                FdsButton(
                    text = stringResource(R.string.btn_back),
                    variant = ButtonVariant.SECONDARY,
                    enabled = isBackButtonEnabled,
                    iconPlacement = TextAlign.End,
                    iconResId = R.drawable.ic_arrow_back,
                    onClick = { onBack() }
                )
            }
            if (isNextButtonVisible && !isSkipButtonVisible) {
                if (!isLastStep) {
                    FdsButton(
                        text = stringResource(R.string.btn_next),
                        variant = ButtonVariant.PRIMARY,
                        enabled = isNextButtonEnabled,
                        iconPlacement = TextAlign.Start,
                        iconResId = if (!isLoading) R.drawable.ic_arrow_next else null,
                        showProgress = isLoading,
                        onClick = { onNext() }
                    )
                } else {
                    FdsButton(
                        text = stringResource(R.string.btn_finish),
                        variant = ButtonVariant.PRIMARY,
                        enabled = isNextButtonEnabled,
                        showProgress = isLoading,
                        onClick = { onClose() }
                    )
                }
            }
            // No enabled argument is passed, so skip ignores isNextButtonEnabled and isLoading.
            if (isSkipButtonVisible) {
                FdsButton(
                    text = stringResource(R.string.btn_skip),
                    variant = ButtonVariant.PRIMARY,
                    onClick = { onNext() }
                )
            }
        }
    }
}
