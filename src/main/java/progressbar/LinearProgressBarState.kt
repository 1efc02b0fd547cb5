/*
 * Holds the wizard's module index and module count in Compose state, so setting either one
 * recomposes Render, which draws the bar as the fraction completed.
 */
package progressbar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier

/** The wizard scaffold's default progress: a plain bar filled up to the current module. */
class LinearProgressBarState : ProgressBarState {
    private val value = mutableIntStateOf(0)
    private val total = mutableIntStateOf(0)

    override fun setProgressValue(value: Int) {
        this.value.intValue = value
    }

    override fun setProgressTotal(total: Int) {
        this.total.intValue = total
    }

    @Composable
    override fun Render() {
        // The index counts from zero, hence the +1: index 0 of 4 gives 0.25 and index 3 gives 1,
        // while a total of zero gives 0.
        val progress = if (total.intValue > 0) (value.intValue + 1f) / total.intValue else 0f
        LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth())
    }
}
