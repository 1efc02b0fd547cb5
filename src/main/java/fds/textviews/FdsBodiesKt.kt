/*
 * Three composables draw one Material Text each, in the theme's body1, body2 or semi-bold body2
 * style. Each wraps its Text in applyTheme, reads the style from AppTheme.typography inside that
 * block, and passes the text, modifier, color, overflow, maxLines and textAlign straight through.
 * By default the text is start-aligned, colored by defaultTextColor, clipped on overflow and has
 * no line limit.
 */
package fds.textviews

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fds.atoms.getDefaultTextColor as defaultTextColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import ui.theme.AppTheme
import ui.theme.AvmTheme as applyTheme

/**
 * Body1
 *
 * Text in the theme's body1 style.
 */
@Composable
fun body1(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = defaultTextColor(),
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    // The style lookup and the Text both sit inside the applyTheme content block, so the
    // typography is read within that theme.
    applyTheme {
        val style =
            AppTheme.typography.body1

        // With the default Int.MAX_VALUE maxLines the text wraps freely, and overflow only matters
        // once a caller passes a smaller value. For example, maxLines = 1 with
        // TextOverflow.Ellipsis cuts a long text to one line ending in an ellipsis.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            textAlign = textAlign,
        )
    }
}

/**
 * Body2
 *
 * Text in the theme's body2 style.
 */
@Composable
fun body2(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = defaultTextColor(),
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    applyTheme {
        // This is the same as body1 except for the style.
        val style =
            AppTheme.typography
                .body2

        Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            textAlign = textAlign,
        )
    }
}

/**
 * Body2SemiBold
 *
 * Text in the theme's semi-bold body2 style.
 */
@Composable
fun body2SemiBold(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = defaultTextColor(),
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) {
    applyTheme {
        // Only the style differs from body2: it uses the typography's body2SemiBold entry.
        val style =
            AppTheme.typography
                .body2SemiBold

        Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            textAlign = textAlign,
        )
    }
}
