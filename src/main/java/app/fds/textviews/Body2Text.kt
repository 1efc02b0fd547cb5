/*
 * Draws body2 text through Material Text in a regular or a semibold weight, built the same way as
 * the body1 functions. By default the top and bottom padding come from two separate theme
 * spacings, and start and end padding are zero. The two weights also differ in their default
 * color: the regular weight uses subTextColor and the semibold weight uses defaultTextColor.
 * Body2Text forwards its arguments by position to FdsBody2Regular, and its defaults match that
 * function's.
 */
package app.fds.textviews

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import ui.theme.ThemeAccessor

/**
 * The default color is subTextColor, so an uncolored regular body2 line looks different from an
 * uncolored semibold one.
 */
@Composable
fun FdsBody2Regular(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = defaultPaddings(),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.subTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines(),
) {
    // The padding is applied inside the caller's modifier, after anything the caller chained.
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        style = ThemeAccessor.typography.body2Regular,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * The default color here is defaultTextColor, not subTextColor as in FdsBody2Regular.
 */
@Composable
fun FdsBody2SemiBold(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = defaultPaddings(),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines(),
) {
    // Apart from the style and the default color, this call is the same as the one in
    // FdsBody2Regular.
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        style = ThemeAccessor.typography.body2SemiBold,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

// Only top and bottom are set; start and end keep their defaults.
@Composable
private fun defaultPaddings(): PaddingValues = PaddingValues(
    top = ThemeAccessor.spacings.bodyTopSpacing,
    bottom = ThemeAccessor.spacings.bodyBottomSpacing,
)

/** Body2 text under the name of its file: the regular weight, [FdsBody2Regular]. */
@Composable
fun Body2Text(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = defaultPaddings(),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.subTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines(),
) = FdsBody2Regular(text, modifier, padding, textAlign, color, overflow, maxLines)
