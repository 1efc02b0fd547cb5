/*
 * Hosts a ComfortFragment inside Compose: a container view is put in the layout, and a
 * DisposableEffect looks up or creates the fragment in the FragmentManager found from the current
 * view and adds it to that container. On dispose it saves the fragment's instance state into
 * fragmentContainerState and removes the fragment. A later effect passes that state to
 * setInitialSavedState, so a newly created fragment gets back what was saved. The active fragment
 * is handed to a callback that does nothing.
 */
package comfort.ui

import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.compose.previews.FragmentContainer
import app.compose.previews.androidViewWithWindowInsets
import app.compose.previews.rememberFragmentState
import de.zalriza.android.one.comfort.fragments.ComfortFragment
import ui.theme.ThemeAccessor

@Composable
internal fun topBarContent(topBarPadding: PaddingValues) {
    val modifier = Modifier.padding(topBarPadding)
    val fragmentContainerState = rememberFragmentState()
    val background = ThemeAccessor.colors.background

    val onActive = remember { NoOpFragmentCallback }
    val currentOnActive = rememberUpdatedState(onActive)

    // This key hash is both the container view id and the fragment tag, tying them to this call's
    // place in the composition.
    val containerViewId = currentCompositeKeyHash
    val view = LocalView.current
    val fragmentManager = remember(view) { FragmentManager.findFragmentManager(view) }
    fragmentManager.fragmentFactory = FragmentFactory()
    val context = LocalContext.current
    val container = remember { FragmentContainer(containerViewId) }

    androidViewWithWindowInsets(
        factory = container,
        modifier = modifier,
        backgroundColor = background,
    )

    DisposableEffect(
        fragmentManager,
        container,
        fragmentContainerState,
    ) {
        // Set while the fragment was added after the state had been saved and has not been started yet.
        var removeEvenIfStateIsSaved = false

        // An existing fragment in the container is reused, so a new effect does not add a second
        // one.
        val fragment = fragmentManager.findFragmentById(container.requireContainer().id)
            // Instantiate new Fragment and commit it to the FragmentManager.
            ?: fragmentManager.fragmentFactory.instantiate(
                context.classLoader,
                ComfortFragment::class.java.name,
            ).apply {
                setInitialSavedState(fragmentContainerState.state.value)
                arguments = Bundle.EMPTY
                fragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .add(container.requireContainer(), this, containerViewId.toString())
                    .apply {
                        // With state already saved, commitNow would throw, so the add allows state
                        // loss and the flag forces removal on dispose until the fragment reaches
                        // onStart.
                        if (fragmentManager.isStateSaved) {
                            removeEvenIfStateIsSaved = true
                            lifecycle.addObserver(object : DefaultLifecycleObserver {
                                override fun onStart(owner: LifecycleOwner) {
                                    removeEvenIfStateIsSaved = false
                                    lifecycle.removeObserver(this)
                                }
                            })
                            commitNowAllowingStateLoss()
                        } else commitNow()
                    }
            }

        fragmentManager.onContainerAvailable(container.requireContainer())
        // Expose active Fragment.
        currentOnActive.value(fragment as ComfortFragment)

        onDispose {
            // Saving happens before removal so the next created fragment can restore it.
            fragmentContainerState.state.value = fragmentManager.saveFragmentInstanceState(fragment)

            // If state is saved and the fragment has started, it is left in place.
            when {
                removeEvenIfStateIsSaved -> fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
                !fragmentManager.isStateSaved -> fragmentManager.beginTransaction().remove(fragment).commitNow()
            }
        }
    }
}

private object NoOpFragmentCallback : (Fragment) -> Unit {

    override fun invoke(fragment: Fragment) {
        acceptFragment(fragment)
    }

    @Suppress("UNUSED_PARAMETER")
    fun acceptFragment(fragment: Fragment) = Unit
}
