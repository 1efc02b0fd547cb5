/*
 * Renders a level-one regular headline over Material Text, with medium spacing above and large
 * spacing below by default. Unlike the caption wrappers it also exposes letterSpacing, whose
 * unspecified default lets the typography style's own spacing apply.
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
import androidx.compose.ui.unit.TextUnit
import ui.theme.ThemeAccessor

/**
 * Supplying any padding replaces both the top and bottom defaults at once, and the caller's
 * modifier still wraps outside that padding.
 */
@Composable
fun h1Regular(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(
        top = ThemeAccessor.spacings.medium,
        bottom = ThemeAccessor.spacings.large
    ),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines(),
    letterSpacing: TextUnit = TextViewUtils.Defaults.defaultLetterSpacing()
) = run {
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        letterSpacing = letterSpacing,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = ThemeAccessor.typography.h1Regular,
    )
}
