/*
 * Renders one dropdown menu entry as an icon followed by a text label. Both take the same color,
 * which defaults to the theme's content color.
 */
package de.zalriza.android.one.pelririo.views

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import app.fds.textviews.Body1Text

import theme.ThemeAccessor

/**
 * When onClick is null the item still responds to taps but does nothing. The icon has no content
 * description, so the label text alone describes the entry.
 */
@Composable
fun WizardMenuItem(
    @DrawableRes iconRes: Int,
    @StringRes textRes: Int,
    color: Color = ThemeAccessor.colors.content,
    onClick: (() -> Unit)? = null
): Unit = DropdownMenuItem(
    onClick = { onClick?.invoke() },
    content = {
        Icon(
            painter = painterResource(id = iconRes),
            tint = color,
            contentDescription = null,
            modifier = Modifier.padding(end = ThemeAccessor.spacings.horizontalPadding),
        )
        Body1Text(
            text = stringResource(id = textRes),
            color = color
        )
    }
)
