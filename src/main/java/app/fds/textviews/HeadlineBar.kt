/*
 * Draws a 32 by 4 dp bar of the given colour inside a full-width box.
 */
package app.fds.textviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The short coloured bar that stands above a full-width headline, placed by [alignment]. */
@Composable
fun HeadlineBar(modifier: Modifier, color: Color, alignment: Alignment) {
    // The outer box fills the width so that alignment, for example Alignment.Center, decides where
    // along the row the bar sits.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = alignment) {
        Box(Modifier.size(width = 32.dp, height = 4.dp).background(color))
    }
}
