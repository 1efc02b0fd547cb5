/*
 * Renders a device-activation wizard page with a header, a numbered two-step instruction list, a
 * height-capped animation, a spacer and a full-width primary button that opens a web page whose
 * URL comes from string resources. The public composable only forwards to the private content
 * function. The Android context is read once during composition and reused later by the button's
 * click handler.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import configs.WidthConfig
import ui.theme.AvmThemeAccessor
import lists.FdsList
import app.fds.textviews.FdsNumberedListItem
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import de.zalriza.android.one.utils.UrlHelper
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.adc.animation.animations.composables.AvmLottieAnimationResource
import de.zalriza.android.one.pelririo.R.string as StringR
import de.zalriza.android.adc.R as DesignR

@Composable
fun DeviceActivationDeutscheGlasfaser() {
    // The public entry takes no parameters, so callers cannot configure the content; everything it
    // shows comes from string and design resources.
    DeviceActivationDeutscheGlasfaserContent()
}

@Composable
private fun DeviceActivationDeutscheGlasfaserContent(
) {
    // LocalContext.current can only be read inside a composable, so it is captured here for the
    // onClick lambda, which runs outside composition and needs it for both getString and openUrl.
    val context = LocalContext.current

    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(StringR.ee_screen_dg_fiber_noshowtime_device_activation_header),
        )

        // The order of this list sets the numbering: the first string becomes step 1 and the
        // second becomes step 2.
        val items = listOf(
            stringResource(StringR.ee_screen_dg_fiber_noshowtime_device_activation_01),
            stringResource(StringR.ee_screen_dg_fiber_noshowtime_device_activation_02),
        )

        FdsList {
            // The index is zero-based, so adding 1 shows 1-based numbers: index 0 is shown as 1
            // and index 1 as 2.
            items.forEachIndexed { index, item ->
                FdsNumberedListItem(index + 1, item)
            }
        }

        // heightIn only caps the height at 250.dp and does not force it. The align call depends on
        // the scaffold's content lambda providing a column-style scope. The animation resource is
        // taken from WidthConfig.width.
        AvmLottieAnimationResource(
            modifier = Modifier
                .heightIn(max = 250.dp)
                .align(Alignment.CenterHorizontally),
            resource = WidthConfig.width,
        )

        Spacer(modifier = Modifier
            .height(AvmThemeAccessor.spacings.sectionSpacing)
        )

        // The URL is looked up with context.getString at click time, because stringResource cannot
        // be called inside the non-composable onClick lambda.
        AvmButton(
            modifier = Modifier
                .fillMaxWidth(),
            buttonType = ButtonVariant.PRIMARY,
            text = stringResource(StringR.ee_view_iptv_call_support_link),
            icon = DesignR.drawable.fds_ic_overflow_options,
            onClick = {
                UrlHelper.openUrl(
                    context = context,
                    url = context.getString(StringR.ee_screen_dg_fiber_noshowtime_activateonline_link_url),
                )
            }
        )
    }
}
