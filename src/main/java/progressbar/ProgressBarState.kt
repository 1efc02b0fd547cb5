package progressbar

import androidx.compose.runtime.Composable

/**
 * The wizard's progress indicator in its top bar: the wizard hands it the current module's index
 * and the module count, then renders it.
 */
interface ProgressBarState {
    fun setProgressValue(value: Int)

    fun setProgressTotal(total: Int)

    @Composable
    fun Render()
}
