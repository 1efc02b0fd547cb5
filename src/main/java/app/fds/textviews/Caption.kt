/*
 * Renders caption-sized text in two weights as thin wrappers over Material Text. Both take their
 * parameter defaults from TextViewUtils.Defaults and the private bottom-only padding below, and
 * differ only in the typography style they read from ThemeAccessor.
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
 * The padding is chained after the caller's modifier, so a background or click area set by the
 * caller covers the padding too rather than sitting inside it.
 */
@Composable
fun captionRegular(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = defaultPaddings(),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines()
) = run {
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = ThemeAccessor.typography.captionRegular,
    )
}

/**
 * Passing an explicit padding replaces the default bottom spacing entirely; PaddingValues() with
 * no arguments removes it.
 */
@Composable
fun captionSemiBold(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = defaultPaddings(),
    textAlign: TextAlign = TextViewUtils.Defaults.defaultTextAlign(),
    color: Color = TextViewUtils.Defaults.defaultTextColor(),
    overflow: TextOverflow = TextViewUtils.Defaults.defaultOverflow(),
    maxLines: Int = TextViewUtils.Defaults.defaultMaxLines()
) = run {
    Text(
        text = text,
        modifier = modifier.padding(padding),
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = ThemeAccessor.typography.captionSemiBold,
    )
}

// Captions only get spacing below them.
@Composable
private fun defaultPaddings(): PaddingValues = PaddingValues(
    bottom = ThemeAccessor.spacings.small
)
