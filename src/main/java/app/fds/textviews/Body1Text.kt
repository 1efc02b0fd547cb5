/*
 * Draws a line of body1 text through Material Text in a regular or a semibold weight. Both
 * functions take the same parameters and defaults and differ only in the typography style they
 * read from ThemeAccessor. Body1Text passes every argument by position to FdsBody1Regular, so its
 * parameter order must stay in step with that function. Any default expression runs only when the
 * caller leaves that argument out.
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
 * When padding is left out, it defaults to a vertical spacing and zero start and end padding,
 * because PaddingValues(vertical = ...) sets horizontal to 0.dp.
 */
@Composable
fun FdsBody1Regular(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(vertical = TextViewUtils.defaultSpacing()),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines(),
) {
    // The padding is chained after the caller's modifier, so it sits inside it. For example, a
    // caller's Modifier.background also paints behind the padded area.
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        style = ThemeAccessor.typography.body1Regular,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * This matches FdsBody1Regular except that it uses the body1SemiBold style.
 */
@Composable
fun FdsBody1SemiBold(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(vertical = TextViewUtils.defaultSpacing()),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines(),
) {
    // The overflow setting only takes effect once the text passes maxLines or runs out of room.
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        style = ThemeAccessor.typography.body1SemiBold,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/** Body1 text under the name of its file: the regular weight, [FdsBody1Regular]. */
@Composable
fun Body1Text(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(vertical = TextViewUtils.defaultSpacing()),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines(),
) = FdsBody1Regular(text, modifier, padding, textAlign, color, overflow, maxLines)
