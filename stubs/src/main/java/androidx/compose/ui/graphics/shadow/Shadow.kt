/*
 * Replacement for Compose UI's Shadow (androidx.compose.ui.graphics.shadow, Compose UI 1.9), which
 * the build's Compose (1.7.6) does not have: the values a drop shadow is drawn with.
 */
package androidx.compose.ui.graphics.shadow

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

class Shadow(
    val radius: Dp,
    val color: Color = Color.Black,
    val spread: Dp = 0.dp,
    val offset: DpOffset = DpOffset.Zero,
    val alpha: Float = 1f,
)
