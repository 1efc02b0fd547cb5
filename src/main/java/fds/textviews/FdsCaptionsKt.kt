/*
 * Draws caption text in two forms. The first caption overload shows a Text in AppTheme's caption
 * style inside applyTheme. The second overload picks a color, then animates the text in or out,
 * and captionText draws it in ThemeAccessor's captionRegular style. captionUpdate calls the second
 * overload with fixed padding. On that path the parameter named fontSize is a TextOverflow and
 * becomes the Text's overflow.
 */
package fds.textviews

import android.annotation.SuppressLint
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fds.atoms.getDefaultTextColor as defaultTextColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import ui.theme.AppTheme
import ui.theme.AvmTheme as applyTheme
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.padding
import ui.theme.ThemeAccessor

/**
 * This overload shows the text at once with no animation, and its style comes from
 * AppTheme.typography.caption within applyTheme.
 */
@Composable
@SuppressLint("ComposeParameterOrder")
fun caption(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = defaultTextColor(),
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    applyTheme {
        val style = AppTheme.typography.caption

        Text(
            text = text,
            modifier = modifier,
            color = color,
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            textAlign = textAlign
        )
    }
}

/**
 * Here modifier has no default, unlike the first overload. Passing useThemeColor, isVisible or
 * fontSize by name selects this overload.
 */
@SuppressLint("ComposeModifierWithoutDefault")
@Composable
fun caption(
    modifier: Modifier,
    text: String,
    useThemeColor: Boolean = false,
    isVisible: Boolean = true,
    color: Color = ThemeAccessor.colors.mono80,
    fontSize: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    // useThemeColor overrides any passed color: true gives mono50, and false keeps color, which
    // defaults to mono80.
    val textColor = if (useThemeColor) ThemeAccessor.colors.mono50 else color

    // When isVisible turns false, the caption shrinks vertically and fades out. When it turns
    // true, it fades in and expands, so the surrounding layout moves with it.
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn() + expandVertically(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        captionText(modifier, text, color = textColor, fontSize = fontSize, maxLines = maxLines)
    }
}

@SuppressLint("ComposeModifierWithoutDefault", "ComposeModifierMissing")
@Composable
fun captionUpdate(
    text: String,
    useThemeColor: Boolean = false,
    isVisible: Boolean = true,
    color: Color = ThemeAccessor.colors.mono80,
    fontSize: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    // The padding is fixed: xs above, m on both sides and none below. Callers cannot supply their
    // own modifier.
    caption(
        modifier = Modifier
            .padding(
                top = ThemeAccessor.spacings.xs,
                start = ThemeAccessor.spacings.m,
                end = ThemeAccessor.spacings.m
            ),
        text = text,
        useThemeColor = useThemeColor,
        isVisible = isVisible,
        color = color,
        fontSize = fontSize,
        maxLines = maxLines
    )
}

// The caption text itself, as caption shows it inside its visibility animation.
@Composable
private fun captionText(modifier: Modifier, text: String, color: Color, fontSize: TextOverflow, maxLines: Int) {
    // Unlike the first overload, no textAlign is set, and the style comes from ThemeAccessor
    // rather than AppTheme.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = ThemeAccessor.typography.captionRegular,
        overflow = fontSize,
        maxLines = maxLines,
    )
}
