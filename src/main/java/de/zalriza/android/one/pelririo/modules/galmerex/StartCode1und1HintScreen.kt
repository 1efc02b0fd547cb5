/*
 * Shows a fixed hint page that takes no parameters and holds no state. It has a title and subtitle
 * block, followed by one illustration centred on a tinted band that spans the full width.
 * Horizontal insets come from the outer column. Vertical separation comes only from the row's
 * padding. The title string is shared with WanLanOntScreen, so the two pages open with the same
 * heading.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.R
import theme.AppThemeValues

@Composable
internal fun StartCode1und1HintScreen() {
    // Only horizontal padding is set here, so the column starts directly at the top edge of its
    // slot.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = AppThemeValues.spacing.contentPadding
            )
    ) {
        // Uses the same title resource as WanLanOntScreen; only the subtitle differs.
        InfoTitleText(
            title = stringResource(R.string.ee_screen_wizard_establish_wan_lan_ont_connection_title_3685),
            subtitle = stringResource(R.string.ee_screen_wizard_eins_und_eins_start_code_hint_description_2629)
        )
        // Vertical contentPadding adds space above and below the image band, separating it from
        // the text block.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AppThemeValues.spacing.contentPadding)
        ) {
            // The background is followed by fillMaxWidth in the chain, so the tint covers the
            // whole width and not just the image.
            Box(
                modifier = Modifier
                    .background(AppThemeValues.colors.imageBackground)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription gives screen readers nothing to announce for the
                // illustration. The start inset is a fixed 7.dp, while the other three sides use
                // the theme's imagePadding.
                Image(
                    painter = painterResource(R.drawable.initialavatar_number1),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        start = 7.dp,
                        top = AppThemeValues.spacing.imagePadding,
                        end = AppThemeValues.spacing.imagePadding,
                        bottom = AppThemeValues.spacing.imagePadding
                    )
                )
            }
        }
    }
}
