/*
 * Shows a short loading animation stacked above a wizard page with body text and a hint whose
 * wording depends on the provider name. It holds no state and takes no input besides that name.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import fds.atoms.FdsHint
import app.product.ProductStringHelper
import theme.AppTheme
import app.fds.textviews.Body2Text

@Composable
internal fun AtaRebootRequiredScreen(
    providerName: String,
) {
    Column {
        // The loading list line is formatted with the fixed value 3, so it stays the same on every
        // render.
        LoadingScreen(
            title = stringResource(R.string.ee_atareboot_screen_loadingtext),
            expectedLoadingLength = DurationLevel.SHORT,
            showLoadingIcon = true,
            dynamicStrings = listOf(stringResource(R.string.ee_loadingscreen_generic_list_item_time, 3)),
        )
        WizardPageScaffold {
            Body2Text(
                text = stringResource(R.string.ee_atareboot_screen_mainTitle),
                modifier =
                    Modifier.Companion.padding(bottom = AppTheme.spacings.m),
            )
            // The hint is one entry of a string array, chosen by
            // ProductStringHelper.selectByProductType from providerName. The array resource and
            // that helper must agree on which entry belongs to which provider.
            FdsHint(
                text =
                    ProductStringHelper.selectByProductType(
                        stringArrayResource(R.array.ee_atareboot_screen_hint),
                        providerName,
                    ),
            )
        }
    }
}
