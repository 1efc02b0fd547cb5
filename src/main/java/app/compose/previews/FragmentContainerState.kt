/*
 * Wraps a Compose mutable state for a fragment's saved state, starting at null.
 */
package app.compose.previews

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment

class FragmentContainerState(
    val state: MutableState<Fragment.SavedState?> = mutableStateOf(null)
)
