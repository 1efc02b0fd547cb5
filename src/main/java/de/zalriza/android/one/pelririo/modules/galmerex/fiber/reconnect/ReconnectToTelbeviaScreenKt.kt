/*
 * Lays out a padded column with a title and a 48 dp status animation side by side, followed by
 * body text and a hint. The animation starts at PROGRESS. Its toMarker lambda returns SUCCESS when
 * statusAvm is true and PROGRESS otherwise, so the caller's flag decides which marker is shown.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.reconnect

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import configs.StatusConfig
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import fds.atoms.FdsHint
import app.fds.textviews.Body1Text
import ui.theme.AvmThemeAccessor

@Composable
internal fun ReconnectToTelbeviaScreen(statusAvm: Boolean) {
    // Only start, end and bottom get padding, so the content starts at the top edge.
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.medium,
                end = AvmThemeAccessor.spacings.medium,
                bottom = AvmThemeAccessor.spacings.medium,
            )
    ) {
        Row {
            // weight(1f) gives the title all the width the fixed-size animation leaves free, so a
            // long title wraps instead of pushing the animation out of the row.
            AvmInfoTitleText(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.ee_fiber_telbevia_reconnect_warning_message_1)
            )
            AvmStatefulLottieAnimation(
                modifier = Modifier.padding(horizontal = AvmThemeAccessor.spacings.medium, vertical = AvmThemeAccessor.spacings.small),
                animationRes = StatusConfig.iterationCount,
                size = 48.dp,
                state = StatusConfig.StatusStep.PROGRESS,
                config = StatusConfig,
                toMarker = { status ->
                    if(statusAvm) {
                        // Reached only while statusAvm is true; when the caller flips the flag,
                        // the next recomposition moves the marker.
                        StatusConfig.StatusStep.SUCCESS
                    } else {
                        StatusConfig.StatusStep.PROGRESS
                    }
                }
            )
        }

        Body1Text(
            text = stringResource(R.string.ee_fiber_telbevia_yellow_led)
        )

        // The large top padding sets the hint apart from the body text above it.
        FdsHint(
            modifier = Modifier.padding(top = AvmThemeAccessor.spacings.large),
            text = stringResource(
                R.string.ee_fiber_telbevia_reconnect_warning_header
            ),
            subText = stringResource(R.string.ee_fiber_telbevia_reconnect_warning_message)
        )
    }
}
