/*
 * Adds a modifier that makes content fade its alpha back and forth forever between two levels.
 */
package components.utils

import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import kotlin.time.Duration

fun Modifier.pulseEffect(
    duration: Duration,
    sourceAlpha: Float,
    targetAlpha: Float
): Modifier {
    // composed gives each modified element its own remembered animation, so elements pulse
    // independently.
    return this.composed {
        val alpha by infiniteFloatAnimation(
            initialValue = sourceAlpha,
            targetValue = targetAlpha,
            duration = duration
        )
        // Alpha is applied in the graphics layer at draw time, so layout and size are unaffected.
        graphicsLayer(
            alpha = alpha
        )
    }
}
