/*
 * Shows the wizard page for a fiber connection that has no SFP module yet. It has a fixed title
 * and info text, a picture, delivery and technical notes, and a product graphic at the bottom.
 * Only the product icon changes between callers, through outputProduct; every text and the picture
 * come from fixed resources. The picture sits directly under the title here, before the notes.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp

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
import de.zalriza.android.one.pelririo.views.FritzProductWithOutletPower as ProductWithOutletPower
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

import app.fds.textviews.Body1Text
import app.fds.textviews.Body2Text

import theme.ThemeAccessor

@Composable
internal fun NoSfpModuleScreen(@StringRes outputProduct: Int) {
    WizardPageScaffold {
        InfoTitleText(
            title = stringResource(R.string.initial_box_setup_settings_internet_step_title),
            subtitle = stringResource(R.string.initial_box_setup_provider_module_info),
        )

        val painter = painterResource(R.drawable.image_telbevia_all)
        // Like the connect page's picture, it fills the width, is centred, is capped at 250 dp
        // tall and has no content description.
        Image(
            painter = painter,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .heightIn(max = 250.dp),
            contentDescription = null,
        )

        // The sBig gap keeps the picture apart from the delivery text; the second sBig gap below
        // the technical note does the same for the product graphic.
        Spacer(modifier = Modifier.height(ThemeAccessor.dimens.sBig))
        Body1Text(
            text = stringResource(R.string.initial_box_setup_delivery_info_text),
            modifier = Modifier.fillMaxWidth(),
        )

        Body2Text(
            text = stringResource(R.string.initial_box_setup_settings_internet_technical_info),
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(modifier = Modifier.height(ThemeAccessor.dimens.sBig))

        // isActive is always false, so the product graphic is drawn the same way whatever the
        // route state is.
        ProductWithOutletPower(
            modifier = Modifier.fillMaxWidth(),
            boxIcon = outputProduct,
            isActive = false,
        )
    }
}
