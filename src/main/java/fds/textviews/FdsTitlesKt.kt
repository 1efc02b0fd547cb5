/*
 * Draws a heading Text in the h2SemiBold style from AppTheme.typography inside applyTheme, and
 * always makes it fill the available width.
 */
package fds.textviews

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fds.atoms.getDefaultTextColor as defaultTextColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import ui.theme.AppTheme
import ui.theme.AvmTheme as applyTheme

@Composable
@SuppressLint("ComposeParameterOrder")
fun h2SemiBold(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = defaultTextColor(),
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    applyTheme {
        // Stretches the given modifier with a full fill fraction
        val filledModifier =
            modifier.fillMaxWidth()
        val style =
            AppTheme.typography
                .h2SemiBold

        // Because the Text spans the full width, textAlign places the text across that width:
        // TextAlign.Center centers it in the parent. fillMaxWidth follows the caller's modifier,
        // so any padding the caller adds narrows the filled width.
        Text(
            text = text,
            modifier = filledModifier,
            color = color,
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            textAlign = textAlign
        )
    }
}
