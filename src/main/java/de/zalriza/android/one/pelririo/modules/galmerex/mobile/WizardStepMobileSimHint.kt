package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R as UiR

import app.fds.textviews.Body2Text

import ui.theme.AvmThemeAccessor

/**
 * resId is the second image shown beside the SIM card graphic, for example the device picture.
 */
@Composable
private fun MobileSimHintScreen(
    @DrawableRes resId: Int,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = AvmThemeAccessor.spacings.pagePadding),
    ) {
        AvmInfoTitleText(
            title = stringResource(UiR.string.components_mobilesim_hintpage_title),
            message = "Stecken Sie die SIM-Karte in Ihre FRITZ!Box.",
        )

        Body2Text(
            text = stringResource(UiR.string.components_mobilesim_hintpage_description),
            modifier = Modifier
                .fillMaxWidth(),
        )

        // Only the resId image is fixed at 72dp wide; the SIM card image keeps its intrinsic size.
        val width = 72.dp
        // Arrangement.End pushes both images to the right edge. The padding adds to the Column's
        // horizontal page padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = AvmThemeAccessor.spacings.pagePadding,
                    horizontal = AvmThemeAccessor.spacings.pagePadding,
                ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription marks the image as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(UiR.drawable.sim_card),
                contentDescription = null,
            )

            Image(
                painter = painterResource(resId),
                contentDescription = null,
                modifier = Modifier
                    .width(width),
            )
        }
    }
}
