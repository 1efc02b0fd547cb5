/*
 * Hosts NasFragment inside a Compose Scaffold whose top bar shows a fixed title and a subtitle
 * collected from the activity view model. A DisposableEffect either reuses the fragment already in
 * the composition-keyed container or creates one from saved state and arguments, and adds it
 * synchronously. On disposal the fragment's instance state is written back to fragmentState and
 * the fragment is removed, so the next composition can restore it.
 */
package app.nas.ui

import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.compose.previews.FragmentContainer
import app.compose.previews.FragmentContainerState
import app.compose.previews.androidViewWithWindowInsets
import app.compose.previews.rememberFragmentState
import app.compose.previews.topBar
import app.theme.AppTheme
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.MainActivityViewModel
import de.zalriza.android.one.nas.fragment.NasFragment

/**
 * The arguments bundle reaches the fragment only when a new one is created; a fragment found
 * already in the container keeps its own arguments.
 */
@Composable
fun NasScreen(
    mainActivityViewModel: MainActivityViewModel,
    onSettingsClicked: () -> Unit,
    padding: PaddingValues,
    arguments: Bundle
) {
    val subTitleState = mainActivityViewModel.subTitleFlow.collectAsStateWithLifecycle()
    val title = subTitleState.value

    Scaffold(modifier = Modifier.padding(padding),
        topBar = {
            topBar(
                titleText = stringResource(R.string.nas),
                subtitleText = title,
                onSettingsClicked = onSettingsClicked
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        content = { topBarPadding ->
            val modifier = Modifier
                .padding(topBarPadding).fillMaxWidth()
            val backgroundColor = AppTheme.colors.background

            val fragmentState: FragmentContainerState = rememberFragmentState()
            val updateCallback = rememberUpdatedState<(Fragment) -> Unit>({ })
            val hashKey = currentCompositeKeyHash
            val view = LocalView.current
            val fragmentManager = remember(view) {
                FragmentManager.findFragmentManager(view)
            }.apply {
                // Because apply sits outside remember, a new default factory is assigned on every
                // recomposition; it builds the fragment by class name through its no-argument
                // constructor.
                fragmentFactory = FragmentFactory()
            }
            val context = LocalContext.current

            val frameLayout = remember { FragmentContainer(hashKey) }

            androidViewWithWindowInsets(frameLayout, modifier, backgroundColor)

            DisposableEffect(fragmentManager, frameLayout, fragmentState) {
                // True only while a fragment that was added after state was saved has not yet
                // reached onStart; onDispose then removes it with state loss allowed.
                var wasStarted = false
                // Looks up the container's id first, so a fragment already attached to it, for
                // example after recreation, is reused instead of a second one being added.
                val fragment = fragmentManager.findFragmentById(frameLayout.requireContainer().id)
                    ?: fragmentManager.fragmentFactory.instantiate(
                        context.classLoader,
                        NasFragment::class.java.name
                    ).also { newFragment ->
                        newFragment.setInitialSavedState(fragmentState.state.value)
                        newFragment.arguments = arguments
                        val transaction =
                            fragmentManager.beginTransaction()
                                .setReorderingAllowed(true)
                                .add(
                                    frameLayout.requireContainer(),
                                    newFragment,
                                    hashKey.toString()
                                )
                        // commitNow throws once the manager has saved its state, so that case
                        // commits with state loss allowed and tracks whether the fragment starts.
                        if (fragmentManager.isStateSaved) {
                            // the state is already saved, so the fragment has to be removed
                            // on disposal unless it reaches onStart before
                            wasStarted = true
                            newFragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
                                override fun onStart(owner: LifecycleOwner) {
                                    wasStarted = false
                                    newFragment.lifecycle.removeObserver(this)
                                }
                            })
                            transaction.commitNowAllowingStateLoss()
                        } else {
                            transaction.commitNow()
                        }
                    }
                fragmentManager.onContainerAvailable(frameLayout.requireContainer())
                // The cast throws if a fragment of any other type occupies the container; the
                // callback itself is an empty lambda.
                updateCallback.value(fragment as NasFragment)

                onDispose {
                    // Capture the fragment's state so it can be restored.
                    val state = fragmentManager.saveFragmentInstanceState(fragment)
                    fragmentState.state.value = state
                    // There are three outcomes: a fragment that never started is removed with
                    // state loss allowed; otherwise it is removed normally if the state is not yet
                    // saved; if the state is saved and the fragment did start, no removal
                    // transaction runs.
                    if (wasStarted) {
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.remove(fragment)
                        fragmentTransaction.commitNowAllowingStateLoss()
                    } else if (!fragmentManager.isStateSaved) {
                        fragmentManager.beginTransaction()
                            .remove(fragment)
                            .commitNow()
                    }
                }
            }
        }
    )
}
