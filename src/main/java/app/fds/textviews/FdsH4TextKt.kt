/*
 * Draws level-four headlines in regular and semibold weight; both composables have the same body
 * and differ only in the typography style they pass to Text. Each appends the given paddings to
 * the caller's modifier and falls back to this file's subheadline padding set.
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
import ui.theme.AppTheme

@Composable
fun FdsH4Regular(
    text: String,
    modifier: Modifier = Modifier,
    paddings: PaddingValues = defaultPaddings(),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines()
) {
    // The caller's modifier comes first, so any size, background or click area it sets lies
    // outside the padding added next; unlike the H3 headline there is no bar and no width filling.
    val baseModifier = modifier
    val paddedModifier = baseModifier.padding(paddings)
    val textModifier = paddedModifier
    val style = AppTheme.typography.h4Regular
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

@Composable
fun FdsH4SemiBold(
    text: String,
    modifier: Modifier = Modifier,
    paddings: PaddingValues = defaultPaddings(),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines()
) {
    // Same chain as FdsH4Regular with only the style differing, so a layout change must be made in
    // both functions.
    val baseModifier = modifier
    val paddedModifier = baseModifier.padding(paddings)
    val textModifier = paddedModifier
    val style = AppTheme.typography.h4SemiBold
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

/**
 * Private to this file, so it does not clash with the one-parameter defaultPaddings next to
 * FdsH3SemiBold; both H4 weights get subheadlineTopSpacing above and subheadlineBottomSpacing
 * below.
 */
@Composable
private fun defaultPaddings(): PaddingValues {
    val spacings = AppTheme.spacings
    return PaddingValues(top = spacings.subheadlineTopSpacing, bottom = spacings.subheadlineBottomSpacing)
}
