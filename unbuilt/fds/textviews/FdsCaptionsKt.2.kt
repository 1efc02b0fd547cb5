package fds.textviews

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import p1.v_2
import ui.theme.ThemeAccessor
import ve.e_2

@e_2
@SuppressLint("ComposeModifierWithoutDefault")
@Composable
fun caption(
    modifier: Modifier,
    text: String,
    useThemeColor: Boolean = false,
    isVisible: Boolean = true,
    color: Color = ThemeAccessor.colors.mono80,
    fontSize: Int = v_2.a.a(),
    maxLines: Int = Int.MAX_VALUE
) {
    // When useThemeColor is true, mono50 replaces any color passed in, so the color argument only
    // takes effect while useThemeColor is false.
    val textColor = if (useThemeColor) ThemeAccessor.colors.mono50 else color

    // While isVisible is false the caption leaves the composition. Fading and vertical resizing
    // run together, so nearby content moves smoothly instead of jumping.
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn() + expandVertically(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        // The modifier applies to the text inside the animation, not to the animated container.
        captionText(modifier, text, color = textColor, fontSize = fontSize, maxLines = maxLines)
    }
}

@e_2
@SuppressLint("ComposeModifierWithoutDefault", "ComposeModifierMissing")
@Composable
fun captionUpdate(
    text: String,
    useThemeColor: Boolean = false,
    isVisible: Boolean = true,
    color: Color = ThemeAccessor.colors.mono80,
    fontSize: Int = v_2.a.a(),
    maxLines: Int = Int.MAX_VALUE
) {
    // Adds xs top and m side padding but no bottom padding, and passes every other argument
    // through unchanged.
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
