/*
 * Draws a 44 dp circular Wi-Fi badge whose colours and optional small status icon come from a
 * WifiIconState. In the Loading state, two infinite transitions drive a gentle pulse of the circle
 * and a continuous spin of the status icon. Every other state uses a fixed scale of 1 and rotation
 * of 0, so one layout serves all states. The circle, a tinted Wi-Fi glyph and the status icon are
 * stacked in one Box in that draw order, with the status icon pinned to the bottom-right corner.
 */
package wifi.views

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme.ThemeAccessor

@Composable
internal fun WifiStateIcon(wifiIconState: WifiIconState) {
    // Both transitions are remembered only inside the Loading branch. They are created when
    // Loading is entered and dropped when the state leaves it, so returning to Loading restarts
    // both animations from their initial values.
    val (scale, rotationDegrees) =
        when (wifiIconState) {
            is WifiIconState.Loading -> {
                val infiniteTransition = rememberInfiniteTransition(label = "infinite transition")

                // Reverse repeat makes the circle grow from 1.0 to 1.1 over one second and shrink
                // back over the next. That gives a two-second cycle that peaks at 10% larger.
                val scale: Float by
                    infiniteTransition.animateFloat(
                        initialValue = 1f,
                        targetValue = 1.1f,
                        animationSpec =
                            infiniteRepeatable(
                                animation = tween(durationMillis = 1000),
                                repeatMode = RepeatMode.Reverse,
                            ),
                        label = "scale",
                    )

                val infiniteTransitionSpin = rememberInfiniteTransition("infinite spinning")
                // Linear easing with Restart turns the icon at a constant 360 degrees every 2.5 s,
                // about 144 degrees per second. The jump from 360 back to 0 cannot be seen,
                // because both are the same angle.
                val rotation: Float by
                    infiniteTransitionSpin.animateFloat(
                        initialValue = 0f,
                        targetValue = 360f,
                        animationSpec =
                            infiniteRepeatable<Float>(
                                animation = tween(2500, easing = LinearEasing),
                                repeatMode = RepeatMode.Restart,
                            ),
                        label = "loading spinner",
                    )

                scale to rotation
            }

            else -> 1f to 0f
        }

    Box(contentAlignment = Alignment.TopStart) {
        // Only the background circle gets this scaling; the Wi-Fi glyph keeps its size. Because
        // graphicsLayer scaling does not change layout, the 44 dp slot does not grow and nearby
        // content does not move.
        val shapedBorderModifier =
            Modifier
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    transformOrigin = TransformOrigin.Center
                }

        Box(
            modifier =
                shapedBorderModifier
                    .size(44.dp)
                    .background(
                        color = wifiIconState.backgroundColor,
                        shape = CircleShape,
                    ),
        )

        // The 8 dp padding inside the 44 dp size leaves a 28 dp glyph centred over the circle. The
        // same drawable is used for every state, and only its tint changes.
        Icon(
            painter = painterResource(id = R.drawable.ic_wifi_disconnect),
            contentDescription = null,
            modifier = Modifier.size(44.dp).padding(8.dp),
            tint = wifiIconState.iconTintColor,
        )

        // States without an iconResId show only the circle and the glyph. When iconResId is set,
        // statusIconTint is forced non-null, so any state that sets the first must also set the
        // second.
        if (wifiIconState.iconResId != null) {
            // The Box takes its 44 dp size from its children, so the 18 dp badge lands on the
            // bottom-right corner of that square, partly outside the circle.
            Icon(
                painter = painterResource(id = wifiIconState.iconResId!!),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(18.dp)
                        .background(
                            color = ThemeAccessor.colors.iconTint,
                            shape = CircleShape,
                        ).align(Alignment.BottomEnd)
                        .graphicsLayer {
                            // graphicsLayer comes after background in the chain, so it turns only
                            // the icon's painter while the circular backdrop stays still. Outside
                            // Loading the angle is 0.
                            rotationZ = rotationDegrees
                            transformOrigin = TransformOrigin.Center
                        },
                tint = wifiIconState.statusIconTint!!,
            )
        }
    }
}
