/*
 * Draws a level-three semibold headline as a Column: a centered HeadlineBar with top spacing when
 * full-width, then the text. The fillWidth flag steers three things together: whether the bar
 * appears, whether the text stretches across the width, and which default padding set
 * defaultPaddings returns.
 */
package app.fds.textviews

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import ui.theme.AppTheme

/**
 * Because paddings defaults from fillWidth, setting fillWidth = false without passing paddings
 * also switches to the narrow padding set; passing paddings explicitly overrides both cases.
 */
@Composable
fun FdsH3SemiBold(
    text: String,
    modifier: Modifier = Modifier,
    fillWidth: Boolean = true,
    paddings: PaddingValues = defaultPaddings(fillWidth),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines()
) {
    // The caller's modifier applies to the whole Column, bar included; the Text gets only the
    // paddings and, when full-width, fillMaxWidth.
    Column(modifier = modifier) {
        // Only full-width headlines get the bar above the text
        if (fillWidth) {
            HeadlineBar(
                Modifier.padding(top = AppTheme.spacings.headlineBarSpacing),
                TextViewUtils.Defaults.defaultBarColor(),
                Alignment.Center
            )
        }
        val paddedModifier = Modifier.padding(paddings)
        // Padding sits before fillMaxWidth in the chain, so the text fills only the width left
        // inside the padding.
        val textModifier = if (fillWidth) paddedModifier.fillMaxWidth() else paddedModifier
        val style = AppTheme.typography.h3SemiBold
        Text(
            text = text,
            modifier = textModifier,
            color = color,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            style = style
        )
    }
}

@Composable
private fun defaultPaddings(fillWidth: Boolean): PaddingValues {
    // Full-width uses headlineSpacing above and below; otherwise the top becomes
    // headlineTopSpacing while the bottom stays headlineSpacing.
    return if (fillWidth) PaddingValues(vertical = AppTheme.spacings.headlineSpacing) else PaddingValues(top = AppTheme.spacings.headlineTopSpacing, bottom = AppTheme.spacings.headlineSpacing)
}
