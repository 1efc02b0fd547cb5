package app.compose.previews

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Only the saved fragment state is saved, and restoring rebuilds the holder from it alone.
 */
private val fragmentStateSaver: Saver<FragmentContainerState, *>
    get() {
        return Saver(save = { it.state.value }, restore = { FragmentContainerState(mutableStateOf(it)) })
    }

@Composable
fun rememberFragmentState(): FragmentContainerState {
    return rememberSaveable(saver = fragmentStateSaver) { FragmentContainerState() }
}
