/*
 * Draws a full-width bordered card that stacks an optional icon, a semibold heading, a body line
 * and caller content in a centered column. HintStatus sets the background, border, icon tint and
 * text color through the private when-helpers below, each reading AppTheme, so a new status needs
 * a branch in every helper. Text gets extra vertical padding only when an icon is shown.
 */
package fds.atoms

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import fds.R
import fds.textviews.body2
import fds.textviews.body2SemiBold
import ui.theme.AppTheme

/**
 * The default modifier adds the bottom hint margin, so a caller passing its own modifier loses
 * that margin unless it adds it back.
 */
@Composable
fun FdsHint(
    modifier: Modifier = Modifier.padding(bottom = AppTheme.spacings.hintMargin),
    @DrawableRes icon: Int? = R.drawable.ic_hint,
    status: HintStatus = HintStatus.NORMAL,
    text: String? = null,
    subText: String? = null,
    content: @Composable (() -> Unit)? = null,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = AppTheme.shapes.small,
        color = getBackgroundColor(status),
        border = BorderStroke(1.dp, getBorderColor(status)),
    ) {
        Column(
            modifier = Modifier.padding(AppTheme.spacings.hintMargin),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = CenterHorizontally
        ) {
            // With a null icon, neither the image nor the gap below it is drawn.
            if (icon != null) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    colorFilter = getIconTint(status),
                )
                // A Spacer with only bottom padding and no size takes exactly that padding as
                // height, giving the gap between icon and text.
                Spacer(
                    modifier = Modifier.padding(bottom = AppTheme.spacings.iconSpacing),
                )
            }
            if (text != null) {
                // Heading and sub-text share the same padding rule and status color and differ
                // only in weight.
                body2SemiBold(
                    text = text,
                    modifier = Modifier.getTextPadding(icon),
                    color = getTextColor(status),
                )
            }
            if (subText != null) {
                body2(
                    text = subText,
                    modifier = Modifier.getTextPadding(icon),
                    color = getTextColor(status),
                )
            }
            // Caller content comes after both text lines and inherits the column's centering.
            content?.invoke()
        }
    }
}

@Composable
private fun getBackgroundColor(status: HintStatus = HintStatus.NORMAL): Color {
    return when (status) {
        HintStatus.NORMAL -> AppTheme.colors.hintBackground
        HintStatus.ERROR -> AppTheme.colors.hintErrorBackground
    }
}

@Composable
private fun getBorderColor(status: HintStatus = HintStatus.NORMAL): Color {
    return when (status) {
        HintStatus.NORMAL -> AppTheme.colors.hintBorder
        HintStatus.ERROR -> AppTheme.colors.error
    }
}

@Composable
private fun getIconTint(status: HintStatus) = when (status) {
    // A null filter draws the drawable in its own colors; only ERROR recolors it.
    HintStatus.NORMAL -> null
    HintStatus.ERROR -> ColorFilter.tint(AppTheme.colors.error)
}

@Composable
private fun getTextColor(status: HintStatus) = when (status) {
    HintStatus.NORMAL -> getDefaultTextColor()
    HintStatus.ERROR -> getDefaultErrorTextColor()
}

@SuppressLint("ComposeModifierComposed")
private fun Modifier.getTextPadding(icon: Int?) = composed {
    if (icon == null) {
        padding(0.dp)
    } else {
        padding(
            top = AppTheme.spacings.textTop,
            bottom = AppTheme.spacings.textBottom
        )
    }
}
