/*
 * Picks a text colour from a loading state: while RUNNING it reads an animated State going from
 * the style's IDLE colour to its PROGRESS colour over one second, otherwise it returns the IDLE
 * colour.
 */
package Ha

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle
import de.zalriza.android.branolia.homescreen.ui.TileState
import kotlin.time.Duration.Companion.seconds
import app.home.model.ProcessState
import components.utils.infiniteColorAnimation

@Composable
fun animateColorOnLoading(
    loadingState: ProcessState,
    colors: ItemTextStyle
): Color {
    return if (loadingState == ProcessState.RUNNING) {
        unwrapColor(
            infiniteColorAnimation(
                initialColor = colors[TileState.IDLE],
                targetColor = colors[TileState.PROGRESS],
                duration = 1.seconds
            )
        )
    } else {
        colors[TileState.IDLE]
    }
}

/**
 * Reading value here makes the calling composable observe each animation frame.
 */
private fun unwrapColor(color: State<Color>): Color = color.value
