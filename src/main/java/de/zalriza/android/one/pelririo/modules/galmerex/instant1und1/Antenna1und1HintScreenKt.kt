/*
 * Shows a title with a subtitle and, under them, a row of two images aligned to the end and
 * centred vertically. The first image is a fixed unplug drawable at its own size. The second is
 * the drawable the caller passes in, drawn at 72 dp.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import ui.theme.AvmThemeAccessor

@Composable
@Suppress("SameParameterValue")
internal fun Antenna1und1HintScreen(@DrawableRes image: Int) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AvmThemeAccessor.spacings.medium)
    ) {
        AvmInfoTitleText(title = stringResource(R.string.ee_instant_provider_1und1_title), subtitle = stringResource(R.string.ee_instant_provider_1und1_antenna_twostep_description_2))
        // fillMaxHeight lets the row stretch to the height its parent allows, and CenterVertically
        // centres both images within that height.
        Row(
            Modifier
                .fillMaxHeight()
                .padding(
                    horizontal = AvmThemeAccessor.spacings.medium,
                    vertical = AvmThemeAccessor.spacings.medium
                ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the image as decorative, so accessibility services
            // pass over it.
            Image(
                painter = painterResource(R.drawable.unplug_modem),
                contentDescription = null,
            )
            // The fixed 72 dp size draws any passed drawable at the same size, whatever its
            // intrinsic dimensions.
            Image(
                painter = painterResource(image),
                contentDescription = null,
                modifier = Modifier.size(72.dp),
            )
        }
    }
}
