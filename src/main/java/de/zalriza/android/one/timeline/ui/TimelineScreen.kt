/*
 * Builds the timeline screen in Compose, hosting a view-based TimelineFragment and a
 * ConnectionStatusView inside composition. TimelineScreen first makes sure the view model has an
 * activity attached, then chooses a top bar from two app bar state flows and stacks the connection
 * view above the fragment. Coroutines find the connection view again by its tag and push
 * timestamps into it. The fragment is added to the host's FragmentManager on entering composition
 * and removed on leaving, with its instance state kept in a remembered holder in between.
 */
package de.zalriza.android.one.timeline.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.boxstatus.ConnectionStatusView
import app.compose.previews.androidViewWithWindowInsets as AndroidViewWithWindowInsets
import app.compose.previews.FragmentContainer
import app.compose.previews.FragmentContainerState as FragmentState
import app.compose.previews.topBar as TopBar
import app.compose.previews.rememberFragmentState
import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import de.zalriza.android.branolia.core.domain.utils.timerFlow
import de.zalriza.android.one.activities.MainActivityViewModel
import kotlinx.coroutines.launch
import ui.theme.AvmThemeAccessor

/**
 * Runs on every recomposition. While the timeline manager is missing or has no fragment, it hides
 * the timeline app bar and attaches the activity again.
 */
@Composable
@SuppressLint("ContextCastToActivity")
private fun EnsureActiveTimelineManager(viewModel: MainActivityViewModel) {
    // If the TimelineManager has no fragment yet
    if (viewModel.timelineManager?.fragment == null) {
        // hide the timeline app bar
        viewModel.hideTimelineAppBar()

        // attach the current activity
        val context = LocalContext.current
        // The cast throws unless the composition's context is a ComponentActivity itself.
        val current = context as ComponentActivity
        viewModel.attachActivity(current)
    }
}

@Composable
private fun TimelineConnectionStateView(viewModel: MainActivityViewModel) {
    val view = LocalView.current
    // Keyed on the host view, so the coroutines restart only when that view changes. They are
    // cancelled when this leaves composition.
    LaunchedEffect(view) {
        val connectionStateView =
            view.findViewWithTag<ConnectionStatusView>("CONNECTION_STATE_VIEW")
        // Runs as a child coroutine because each collect suspends for as long as its flow runs.
        // Without launch, the timestamp collection below would never start.
        launch {
            timerFlow(period = 60000L).collect {
                connectionStateView.updateReachedTimestamp()
            }
        }
        viewModel.timestamp.collect { newTimestamp ->
            connectionStateView.setLastReachedTimestamp(newTimestamp)
        }
    }

    val backgroundColor = AvmThemeAccessor.colors.connectionStateBackground
    AndroidViewWithWindowInsets(
        modifier = Modifier,
        backgroundColor = backgroundColor,
        factory = { context ->
            ConnectionStatusView(context).apply {
                // Must match the tag searched in the LaunchedEffect above, or the lookup finds no
                // view.
                tag = "CONNECTION_STATE_VIEW"
                showReachedTimestamp = true
                // Applied only when the view is created, so a later value does not reach an
                // existing view.
                viewModel.telbeVia?.let {
                    setTelbeVia(it)
                }
            }
        }
    )
}

/**
 * The caller's padding goes on the Scaffold as a modifier. Its own insets are zero, so system bars
 * are not padded twice.
 */
@Composable
fun TimelineScreen(
    onSettingsClicked: () -> Unit,
    padding: PaddingValues,
    viewModel: MainActivityViewModel
) {
    // attach activity if the timeline manager has no fragment yet
    EnsureActiveTimelineManager(viewModel)
    val hidden = viewModel.timelineAppBarStateReadOnly.collectAsState().value
    val visibleByUser = viewModel.timelineAppBarStateFlow.collectAsState().value

    val settingsScreen = @Composable { modifier: Modifier, topBarPadding: PaddingValues ->
        Column(
            modifier = modifier.padding(topBarPadding)
        ) {
            TimelineConnectionStateView(viewModel)
            BranoLiaTimelineFragment(onFragmentReady = {}, viewModel = viewModel)
        }
    }
    // The timeline top bar shows when either flag is true, for example hidden false and
    // visibleByUser true. Only both false fall back to the plain bar.
    Scaffold(
        modifier = Modifier.padding(padding),
        topBar = {
            if (hidden || visibleByUser) {
                BranoLiaTimelineTopBar(
                    timelineManager = viewModel.timelineManager,
                    title = stringResource(id = R.string.my_fritz_app_name),
                    onSettingsClicked = onSettingsClicked,
                    savedStateHandle = viewModel.savedStateHandle
                )
            } else {
                TopBar(
                    titleText = stringResource(id = R.string.my_fritz_app_name),
                    onSettingsClicked = onSettingsClicked
                )
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        content = { settingsScreen(Modifier, it) }
    )
}

/**
 * Adds a factory-made fragment to a container view owned by this composition and removes it on
 * dispose. The instance must be a TimelineFragment, since it is cast before onFragmentReady runs.
 */
@Composable
private fun BranoLiaTimelineFragment(
    onFragmentReady: (Fragment) -> Unit,
    viewModel: MainActivityViewModel,
    clazz: Class<TimelineFragment> = TimelineFragment::class.java,
    modifier: Modifier = Modifier,
    fragmentState: FragmentState = rememberFragmentState(),
    arguments: Bundle = Bundle.EMPTY,
    backgroundColor: Color = AvmThemeAccessor.colors.timelineBackground,
) {
    val currentOnFragmentInflated by rememberUpdatedState(onFragmentReady)
    val localView: View = LocalView.current
    val context = LocalContext.current
    // Stays the same across recompositions at this call site. It serves as both container id and
    // fragment tag.
    val fragmentId = currentCompositeKeyHash
    val fragmentContainer = remember { FragmentContainer(fragmentId) }
    val fragmentManager = remember(localView) { FragmentManager.findFragmentManager(localView) }
    // Set on every recomposition, so instantiation uses the current view model.
    fragmentManager.fragmentFactory = TimelineFragmentFactory(viewModel)
    AndroidViewWithWindowInsets(
        modifier = modifier,
        backgroundColor = backgroundColor,
        factory = fragmentContainer
    )

    DisposableEffect(fragmentManager, fragmentContainer, fragmentState) {
        var removed = false
        // With the default class the lookup is skipped and a new fragment is always created. For
        // other classes, a fragment already in the container is reused.
        val fragment: Fragment =
            if (clazz.name != TimelineFragment::class.java.name) {
                fragmentManager.findFragmentById(fragmentContainer.requireContainer().id)
            } else {
                null
            }
                ?: fragmentManager.fragmentFactory.instantiate(
                    context.classLoader,
                    clazz.name
                ).apply {
                    // Restores the state saved by a previous onDispose, so the fragment comes back
                    // after re-entering composition.
                    setInitialSavedState(fragmentState.state.value)
                    this.arguments = arguments
                    fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .add(
                            fragmentContainer.requireContainer(),
                            this, fragmentId.toString()
                        )
                        .run {
                            // A plain commit after state saving would throw. So the add allows
                            // state loss, and the fragment stays flagged for forced removal until
                            // it first starts.
                            if (fragmentManager.isStateSaved) {
                                removed = true
                                lifecycle.addObserver(object : DefaultLifecycleObserver {
                                    override fun onStart(owner: LifecycleOwner) {
                                        removed = false
                                        this@apply.lifecycle.removeObserver(this)
                                    }
                                })
                                commitNowAllowingStateLoss()
                            } else {
                                commitNow()
                            }
                        }
                }
        fragmentManager.onContainerAvailable(fragmentContainer.requireContainer())
        currentOnFragmentInflated(fragment as TimelineFragment)
        // The state is saved before removal, so it is kept even when the fragment is not removed.
        onDispose {
            // Always save the state of [fragment]
            fragmentState.state.value =
                fragmentManager.saveFragmentInstanceState(fragment)

            // Remove the fragment unless the state of the fragment manager is already saved
            if (removed) {
                // A fragment added after state saving that never started is removed allowing state
                // loss. Otherwise it is removed only while state is not saved; in every other case
                // the fragment is left to the manager.
                fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            } else if (!fragmentManager.isStateSaved) {
                fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNow()
            }
        }
    }
}
