/*
 * Holds two composable lambdas for the provider saving screen. One draws an icon over a circular
 * background, and the other shows a headline and body text from string resources. Because they are
 * properties of an object, each lambda is created once and the same instance is reused wherever it
 * is composed.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ui.theme.AvmThemeAccessor
import app.fds.textviews.Body2Text
import typography.HeadlineText

// Composable content used by the provider saving screen.
object ComposableSingletonsProviderSaving {

    // Icon drawn on top of a circular background of the same size.
    val progressIcon: @Composable () -> Unit = {
        Box {
            // The background circle and the icon share this size.
            val iconSize = 44.dp
            Box(
                Modifier
                    .size(iconSize)
                    .background(AvmThemeAccessor.colors.iconBackground, CircleShape),
            )
            // Padding is applied before size, so the icon keeps the full 44dp. Box places it at
            // the top-left, shifted by the small spacing from the circle's corner.
            Icon(
                painter = painterResource(2131231433),
                contentDescription = null,
                modifier = Modifier
                    .padding(AvmThemeAccessor.spacings.small)
                    .size(iconSize),
                tint = AvmThemeAccessor.colors.iconTint,
            )
        }
    }

    /**
     * Emits two sibling text composables with no container, so their arrangement comes from the
     * layout that calls this lambda.
     */
    val savingDescription: @Composable () -> Unit = {
        HeadlineText(stringResource(2131887593))
        Body2Text(stringResource(2131887702))
    }
}
