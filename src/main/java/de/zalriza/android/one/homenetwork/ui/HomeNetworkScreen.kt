/*
 * Hosts a HomeNetworkFragment inside a Compose Scaffold and links the fragment's VPN view model to
 * the screen's HomeNetworkViewModel. A DisposableEffect adds the fragment to a container view and
 * restores its saved instance state. On dispose it saves that state back and removes the fragment.
 * While the screen is resumed, a LifecycleResumeEffect finds the fragment and forwards the toggle
 * to the fragment's VPN view model, then mirrors VPN state back as highlights, label text and
 * toggle state. Without a VPN view model, switching the toggle on starts a VPN setup, and a
 * successful setup bumps a counter that reruns the effect.
 */
package de.zalriza.android.one.homenetwork.ui

import android.annotation.SuppressLint
import android.content.Context

import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

import androidx.core.os.bundleOf

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel

import de.zalriza.android.branolia.homenetwork.ui.components.BranoLiaHomeNetworkTopBar
import de.zalriza.android.branolia.homenetwork.ui.viewmodels.HomeNetworkViewModel
import de.zalriza.android.one.homenetwork.fragment.HomeNetworkFragment
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.vpn.VpnDialogFragment
import de.zalriza.android.one.vpn.VpnViewModel
import de.zalriza.android.one.vpn.setup.SetupVpnViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.compose.previews.FragmentContainer
import app.compose.previews.AndroidViewWithWindowInsets as androidViewWithWindowInsets
import app.compose.previews.rememberFragmentState

import theme.AvmTheme

/**
 * MenuBuilder and SupportMenuInflater are library-restricted APIs, hence the lint suppression.
 */
@SuppressLint("RestrictedApi")
@Composable
fun HomeNetworkScreen(
    bottomBarPadding: PaddingValues,
    highlightVpn: Boolean,
    viewModel: HomeNetworkViewModel,
    onBackClick: () -> Unit = {},
) {
    val vpnState = viewModel.vpnState.collectAsStateWithLifecycle().value
    val context = LocalContext.current
    val setupVpnViewModel: SetupVpnViewModel = viewModel(factory = SetupVpnViewModel.Factory())
    // Counts the VPN setups done here: each wires the switch to the new VPN again.
    var vpnSetups by remember { mutableIntStateOf(0) }

    // Reruns on every resume, on each vpnState change and after each successful setup, so the
    // fragment and its VPN view model are looked up again each time.
    LifecycleResumeEffect(vpnState, vpnSetups) {
        var job: Job? = null
        var toggles: Job? = null
        // Throws ClassCastException when the composition's context is not a FragmentActivity.
        val activity = context as FragmentActivity
        val fragment =
            activity.supportFragmentManager.fragments
                .firstOrNull { it is HomeNetworkFragment }
        // Before the DisposableEffect below has added the fragment, nothing is linked until the
        // effect runs again.
        if (fragment != null) {
            (fragment as HomeNetworkFragment).onCreateOptionsMenu(
                MenuBuilder(context),
                SupportMenuInflater(context),
            )
            val fragmentVpnViewModel = fragment.getVpnViewModel()
            if (fragmentVpnViewModel != null) {
                job =
                    CoroutineScope(Dispatchers.Main).launch {
                        toggles = viewModel.observeVpnToggle {
                            // Skips the forwarding once the fragment is detached, so a removed
                            // fragment's view model is no longer driven.
                            if ((fragment as HomeNetworkFragment).isAdded) {
                                fragmentVpnViewModel.setVpnEnabled(it, context)
                            }
                        }
                        // Suspends for as long as the VPN state flow is collected; it starts only
                        // after the toggle collector is registered.
                        observeViewState(fragmentVpnViewModel, viewModel, context)
                    }
            } else {
                // Clears the screen's VPN state before the toggle is switched to the setup path.
                viewModel.reset()
                // No VPN is set up for the box: switched on, the switch sets it up.
                toggles = viewModel.observeVpnToggle { on ->
                    if (on && fragment.isAdded) setupVpn(activity, setupVpnViewModel) { vpnSetups++ }
                }
            }
        }
        // The toggle collectors run in the view model's scope, so they are ended here as well.
        onPauseOrDispose { job?.cancel(); toggles?.cancel() }
    }

    // With zero content insets, the Scaffold adds only the top-bar padding; the bottom comes from
    // bottomBarPadding.
    Scaffold(
        topBar = { BranoLiaHomeNetworkTopBar(viewModel = viewModel, onBackClick = onBackClick) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { topBarPadding ->
        val arguments = bundleOf("highlight_vpn" to highlightVpn)
        Box(
            modifier = Modifier.padding(topBarPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // Holds the fragment's saved instance state between disposal and the next time it is
            // added.
            val fragmentState = rememberFragmentState()
            val colors = AvmTheme.colors.background
            val onFragmentReady = rememberUpdatedState<(Fragment) -> Unit>({})
            // Stable for this spot in the composition; it serves as the container id and the
            // fragment tag.
            val id = currentCompositeKeyHash
            val view = LocalView.current
            // Finds the manager that owns the hosting view and keeps it for as long as that view
            // stays the same.
            val fragmentManager =
                remember(view) { FragmentManager.findFragmentManager(view) }.apply {
                    // Runs on every recomposition and installs a plain FragmentFactory, which
                    // instantiates fragments by class name.
                    fragmentFactory = FragmentFactory()
                }

            // This is the composition's Context; it is used only for its classLoader.
            val activity = LocalContext.current
            val fragmentContainer =
                remember {
                    // Remembered once, so the container view and its id survive recompositions.
                    FragmentContainer(id)
                }
            val modifier = Modifier.padding(bottomBarPadding)
            // Places the container view under the bottom bar padding, filled with the theme
            // background.
            androidViewWithWindowInsets(
                fragmentContainer,
                modifier,
                colors,
            )
            // Re-adds the fragment only when the manager, container or state holder changes.
            DisposableEffect(
                fragmentManager,
                fragmentContainer,
                fragmentState,
            ) {
                // Set when the fragment was added while the state was saved; cleared once it has started
                var removeEvenIfStateIsSaved = false
                // Reuses a fragment already in the container, for example one the manager restored
                // itself; otherwise a new instance is created.
                val fragment =
                    fragmentManager.findFragmentById(fragmentContainer.requireContainer().id)
                        ?: fragmentManager.fragmentFactory
                            .instantiate(
                                activity.classLoader,
                                HomeNetworkFragment::class.java.name,
                            ).apply {
                                // Must happen before the add: it restores the state saved at the
                                // last dispose, or null the first time.
                                setInitialSavedState(fragmentState.state.value)
                                // Only a new instance gets highlight_vpn; a reused fragment keeps
                                // its earlier arguments.
                                setArguments(arguments)
                                val transaction =
                                    fragmentManager.beginTransaction()
                                        .setReorderingAllowed(true)
                                        .add(
                                            fragmentContainer.requireContainer(),
                                            this,
                                            id.toString(),
                                        )
                                // commitNow would throw IllegalStateException once the state is
                                // saved, so the add accepts the loss of state and records that
                                // with the flag.
                                if (fragmentManager.isStateSaved) {
                                    removeEvenIfStateIsSaved = true
                                    // The observer clears the flag once the fragment reaches
                                    // STARTED and then unregisters itself.
                                    lifecycle.addObserver(
                                        object : DefaultLifecycleObserver {
                                            override fun onStart(owner: LifecycleOwner) {
                                                removeEvenIfStateIsSaved = false
                                                lifecycle.removeObserver(this)
                                            }
                                        },
                                    )
                                    transaction.commitNowAllowingStateLoss()
                                } else {
                                    // The commit is synchronous, so the fragment is already
                                    // attached when onContainerAvailable and onFragmentReady run.
                                    transaction.commitNow()
                                }
                            }
                // Hands the container view to the manager so the fragment's view can be placed in
                // it.
                fragmentManager.onContainerAvailable(fragmentContainer.requireContainer())
                // Throws ClassCastException if some other fragment type already sits in this
                // container.
                onFragmentReady.value(fragment as HomeNetworkFragment)
                onDispose {
                    // Saved before removal, so the next add restores it at setInitialSavedState.
                    val savedState = fragmentManager.saveFragmentInstanceState(fragment)
                    fragmentState.state.value = savedState
                    val transaction: FragmentTransaction
                    // A fragment that was added after the state was saved and never started is
                    // removed with the loss of state accepted. If the state is saved otherwise,
                    // the fragment is left in place.
                    if (removeEvenIfStateIsSaved) {
                        transaction = fragmentManager.beginTransaction()
                        transaction.remove(fragment)
                        transaction.commitNowAllowingStateLoss()
                    } else if (!fragmentManager.isStateSaved) {
                        transaction = fragmentManager.beginTransaction()
                        transaction.remove(fragment)
                        transaction.commitNow()
                    }
                }
            }
        }
    }
}

/**
 * Sets the VPN up on the current box ([SetupVpnViewModel]); [onSetUp] runs once the box and the
 * app keep the new credentials, an error is shown in the VPN's error dialog.
 */
private fun setupVpn(activity: FragmentActivity, setupVpnViewModel: SetupVpnViewModel, onSetUp: () -> Unit) {
    // Returns without doing anything when no current box is known.
    val box = RepositoryProvider.getTelbeViaRepository().getCurrent() ?: return
    activity.lifecycleScope.launch {
        // The client lookup runs on the IO dispatcher, off the main thread.
        val client = withContext(Dispatchers.IO) { BoxConnectionManagerProvider.getManager().getClient(box.label) }
        // The observer is bound to the activity's lifecycle, and each call adds another one.
        setupVpnViewModel.setupVpn(activity, box, client).observe(activity) { result ->
            when (result) {
                is SetupVpnViewModel.SetupResult.Success -> onSetUp()
                is SetupVpnViewModel.SetupResult.Error -> VpnDialogFragment.createInstance(VpnDialogFragment.DialogType.OkErrorDialogType)
                    .show(activity.supportFragmentManager, VpnDialogFragment.getTag())
                // A null result means no outcome yet, so it is ignored.
                null -> Unit
            }
        }
    }
}

/**
 * Runs for every emission of the VPN state, recomputing the screen's highlight, toggle selection,
 * label and toggle state from the VPN view model.
 */
private suspend fun observeViewState(
    vpnViewModel: VpnViewModel,
    homeNetworkViewModel: HomeNetworkViewModel,
    context: Context,
) {
    vpnViewModel.state.collect { viewState ->
        if (vpnViewModel.isFromHomeNetwork()) {
            homeNetworkViewModel.showInfoHighlight()
        } else if (vpnViewModel.hasError()) {
            homeNetworkViewModel.showErrorHighlight()
        } else {
            homeNetworkViewModel.clearHighlight()
        }
        if (vpnViewModel.isLoading()) {
            homeNetworkViewModel.markVpnToggleSelected()
        } else {
            homeNetworkViewModel.clearVpnToggleSelected()
        }
        homeNetworkViewModel.setLabelText(vpnViewModel.getErrorMessage(context))

        // A non-zero state code resets the toggle whatever the view state is. With code 0, only
        // Active or Inactive are accepted.
        if (vpnViewModel.getStateCode() != 0) {
            homeNetworkViewModel.resetVpnToggleState()
        } else if (viewState == VpnViewModel.ConnectionState2.Active) {
            homeNetworkViewModel.enableVpnToggleHighlight()
        } else if (viewState == VpnViewModel.ConnectionState2.Inactive) {
            homeNetworkViewModel.disableVpnToggleHighlight()
        } else {
            // Thrown inside the collecting coroutine, which ends the collection.
            throw IllegalStateException("VPN ViewState='$viewState' not expected!")
        }
    }
}
