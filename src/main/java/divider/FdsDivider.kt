/*
 * Draws a 1 dp line across the full width, in the theme's divider colour by default.
 */
package divider

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fds.DividerColors

/** A 1 dp horizontal rule in [color] across the width, placed by [alignment]. */
@Composable
fun FdsDivider(
    modifier: Modifier = Modifier,
    color: Color = DividerColors.Default.line,
    alignment: Alignment = Alignment.Center,
) {
    // The caller's modifier comes first, so its size limits apply before fillMaxWidth.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = alignment) {
        // Divider already fills the width, so alignment only moves the line up or down when the
        // caller makes the Box taller.
        Divider(color = color, thickness = 1.dp)
    }
}
