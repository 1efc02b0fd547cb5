/*
 * Provides two composable helpers that animate endlessly back and forth between two values, one
 * for colors and one for floats. Each returns a State whose value keeps changing while the caller
 * stays in composition.
 */
package components.utils

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import kotlin.time.Duration

@Composable
fun infiniteColorAnimation(
    initialColor: Color,
    targetColor: Color,
    duration: Duration
): State<Color> {
    // The transition is remembered at this call site, so each use of the helper runs its own
    // independent clock.
    val infiniteTransition = rememberInfiniteTransition()
    // The duration is truncated to whole milliseconds as an Int. Reverse mode plays initial to
    // target, then target back to initial, so 500 ms per leg gives a 1 s full cycle.
    val colorFlowAnimation = infiniteTransition.animateColor(
        initialValue = initialColor,
        targetValue = targetColor,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = duration.inWholeMilliseconds.toInt(), easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    return colorFlowAnimation
}

@Composable
fun infiniteFloatAnimation(
    initialValue: Float,
    targetValue: Float,
    duration: Duration
): State<Float> {
    val infiniteTransition = rememberInfiniteTransition()
    // For example, 1f to 0.3f over 800 ms eases down to 0.3 and back up to 1 until the caller
    // leaves composition.
    val colorFlowAnimation = infiniteTransition.animateFloat(
        initialValue = initialValue,
        targetValue = targetValue,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = duration.inWholeMilliseconds.toInt(), easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    return colorFlowAnimation
}
