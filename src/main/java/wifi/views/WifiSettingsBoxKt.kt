/*
 * Renders a Wi-Fi network's name and key as two labelled rows inside one bordered panel, split by
 * a divider. WifiSettingsBox draws the frame and hands each label and value pair to PropertyBox,
 * which stacks a semibold caption over a regular body line. Colours, shape and spacing all come
 * from ThemeAccessor, so the panel follows the current theme, while the caller's modifier applies
 * only to the outer Box.
 */
package wifi.views

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.fds.textviews.captionSemiBold as CaptionSemiBold
import app.fds.textviews.FdsBody1Regular
import theme.ThemeAccessor

@Composable
internal fun WifiSettingsBox(
    ssid: String,
    password: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
    ) {
        // The border sits on the inner Column, not on the outer Box, so any padding passed in
        // through modifier stays outside the drawn frame.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier =
                Modifier
                    .border(
                        width = 1.dp,
                        color = ThemeAccessor.colors.border,
                        shape = ThemeAccessor.shapes.medium,
                    ),
        ) {
            PropertyBox(
                key = stringResource(R.string.network_name_ssid),
                value = ssid,
            )
            // The divider uses the same border colour as the frame, so the separator reads as part
            // of it. It carries no padding, so it runs edge to edge between the two padded rows.
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = ThemeAccessor.colors.border,
            )
            PropertyBox(
                key = stringResource(R.string.network_key),
                value = password,
            )
        }
    }
}

/**
 * Lays out one label and value pair, padded on all sides by the theme's huge spacing so that both
 * rows keep equal insets from the border.
 */
@Composable
private fun PropertyBox(
    key: String,
    value: String,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier =
            Modifier.padding(
                all = ThemeAccessor.spacings.huge,
            ),
    ) {
        CaptionSemiBold(
            text = key,
        )

        FdsBody1Regular(
            text = value,
        )
    }
}
