/*
 * Lays out one wizard page that asks the user to connect the SFP module. Inside WizardPageScaffold
 * it shows a fixed title with a caller-chosen subtitle, a technical note, an optional extra
 * instruction line, a picture and a closing hint. The caller picks the picture and subtitle by
 * resource id. The caller also decides through hasVideo whether the extra line appears.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

import app.fds.textviews.Body2Text
import app.fds.textviews.TextViewUtils

import fds.atoms.FdsHint as InfoHint

import theme.ThemeAccessor

@Composable
internal fun ConnectSfpModuleScreen(@DrawableRes imageRes: Int, @StringRes bodyRes: Int, hasVideo: Boolean) {
    WizardPageScaffold {
        InfoTitleText(
            title = stringResource(R.string.initial_box_setup_provider_module_connect_title),
            subtitle = stringResource(bodyRes),
        )

        Body2Text(
            text = stringResource(R.string.initial_box_setup_settings_internet_technical_info),
            modifier = Modifier
                .fillMaxWidth(),
        )

        // The extra line appears only when hasVideo is false; WizardStepFiberConnectSfpModule
        // passes false only for line types other than AON and GPON.
        if (!hasVideo) {
            // The line takes TextViewUtils.Defaults.subTextColor() instead of the color Body2Text
            // uses for the technical note above.
            val regularGreenTextColor = TextViewUtils.Defaults.subTextColor()
            Body2Text(
                text = stringResource(R.string.initial_box_setup_provider_module_connect_instructions_video_info),
                color = regularGreenTextColor,
            )
        }

        // The sBig gap separates the texts from the picture, and the sSmall gap below the picture
        // keeps the hint close to it.
        Spacer(modifier = Modifier.height(ThemeAccessor.dimens.sBig))
        // The picture has no content description, spans the width, is centred and is capped at 250
        // dp tall, whatever the drawable's own size.
        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .align(alignment = Alignment.CenterHorizontally)
                .heightIn(max = 250.dp),
        )
        Spacer(modifier = Modifier.height(ThemeAccessor.dimens.sSmall))
        InfoHint(text = stringResource(R.string.initial_box_setup_provider_module_connect_hint))
    }
}
