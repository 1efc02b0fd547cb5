/*
 * Modifiers that show loading or visibility through alpha: a pulse between full and 0.3 opacity
 * while a process runs, and one-second fades toward 1 or 0 driven either by a boolean or by
 * comparing two ActiveState values. The fades use composed, so each modified element keeps its own
 * animation state, and they read the animated float during composition to pass it to
 * graphicsLayer.
 */
package Ha

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import homescreen.ActiveState
import kotlin.time.Duration.Companion.seconds
import app.home.model.ProcessState
import components.utils.pulseEffect

@Composable
fun Modifier.animateAlphaOnLoading(loadingState: ProcessState): Modifier {
    return if (loadingState == ProcessState.RUNNING) {
        this.then(
            Modifier.pulseEffect(
                duration = 1.seconds,
                sourceAlpha = 1f,
                targetAlpha = 0.3f
            )
        )
    } else {
        this
    }
}

/**
 * The tween length is 1.seconds converted to 1000 ms. At alpha 0 the element is only invisible: it
 * is still measured and laid out.
 */
fun Modifier.fadeIn(visible: Boolean): Modifier =
    composed {
        graphicsLayer(
            alpha = readAlpha(
                animateFloatAsState(
                    targetValue = if (visible) 1f else 0f,
                    animationSpec = tween(
                        durationMillis = 1.seconds.inWholeMilliseconds.toInt()
                    )
                )
            )
        )
    }

/**
 * The target is 1 only when both states are equal, so fadeIn(INACTIVE, ACTIVE) animates toward 0.
 */
fun Modifier.fadeIn(status: ActiveState, activeState: ActiveState): Modifier =
    composed {
        graphicsLayer(
            alpha = readStatusAlpha(
                animateFloatAsState(
                    targetValue = if (status == activeState) 1f else 0f,
                    animationSpec = tween(
                        durationMillis = 1.seconds.inWholeMilliseconds.toInt()
                    )
                )
            )
        )
    }

private fun readAlpha(state: State<Float>): Float = state.value

private fun readStatusAlpha(state: State<Float>): Float = state.value
