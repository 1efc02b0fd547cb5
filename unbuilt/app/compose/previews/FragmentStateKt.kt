package app.compose.previews

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Only state is saved, and restoring rebuilds FragmentState from it alone.
 */
private val fragmentStateSaver: Saver<FragmentState, *>
    get() {
        return Saver(save = { it.state }, restore = { FragmentState(it) })
    }

@Composable
fun rememberFragmentState(): FragmentState {
    return rememberSaveable(saver = fragmentStateSaver) { FragmentState() }
}
