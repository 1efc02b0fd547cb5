/*
 * Shows a device-activation screen whose hotline number and subtitle are chosen from the
 * ProviderModemState it receives. Each of the two activation states has its own pair of string
 * resources, and any other state throws during composition. The chosen number appears in a
 * read-only text field whose trailing phone icon opens the dialer with that number, followed by a
 * hint block. The whole column is padded and scrolls vertically.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import ui.theme.AvmThemeAccessor
import fds.atoms.FdsHint
import app.internet2.RouteState.ProviderModemState
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.one.pelririo.R.string as StringR
import de.zalriza.android.adc.R as DesignR

@Composable
fun DeviceActivationMnetEwe(
    state: ProviderModemState,
) {
    DeviceActivationMnetEweContent(state)
}

@Composable
private fun DeviceActivationMnetEweContent(
    state: ProviderModemState,
) {
    val context = LocalContext.current

    // Destructures a Pair chosen by state type. For example, MnetEweFiberDeviceActivationState
    // gives the smallspeed hotline and the ONU state title, while MnetEweDeviceActivationState
    // gives the highspeed hotline and the DSL product name.
    val (phoneNumber, subtitle) = when (state) {
        is ProviderModemState.MnetEweFiberModemState.MnetEweFiberDeviceActivationState -> {
            Pair(
                stringResource(StringR.mnaf_hotline_smallspeed),
                stringResource(StringR.mnaf_noshowtime_onu_state_view_title),
            )
        }
        is ProviderModemState.MnetEweModemState.MnetEweDeviceActivationState -> {
            Pair(
                stringResource(StringR.mnaf_hotline_highspeed),
                stringResource(StringR.mnaf_noshowtime_product_type_name_dsl)
            )
        }
        else -> {
            // error() throws IllegalStateException while composing, so callers must pass only one
            // of the two activation states above.
            error(
                "WizardStepDeviceActivationMnetEwe received unexpected module state: $state."
            )
        }
    }

    // Padding is applied before verticalScroll, so the insets stay outside the scrolling area.
    // Only start, end and bottom are padded, not top.
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.sectionSpacing,
                end = AvmThemeAccessor.spacings.sectionSpacing,
                bottom = AvmThemeAccessor.spacings.sectionSpacing,
            )
            .verticalScroll(rememberScrollState())
    ) {
        AvmInfoTitleText(
            title = stringResource(StringR.ee_screen_dg_fiber_noshowtime_device_activation_header),
            subtitle = subtitle
        )

        // readOnly together with the empty onValueChange means the field only displays the number
        // and never changes it.
        FdsTextFieldString(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = AvmThemeAccessor.spacings.fieldTopSpacing,
                    bottom = AvmThemeAccessor.spacings.fieldBottomSpacing,
                ),
            value = phoneNumber,
            onValueChange = {},
            trailingIcon = {
                Icon(
                    modifier = Modifier.clickable(onClick = {
                        val intent = Intent(Intent.ACTION_DIAL).apply {
                            // ACTION_DIAL with a tel: URI opens the dialer with the number filled
                            // in but does not place the call, so no call permission is needed.
                            data = "tel:$phoneNumber".toUri()
                        }
                        ContextCompat.startActivity(context, intent, null)
                    }),
                    painter = painterResource(DesignR.drawable.fds_ic_phone),
                    contentDescription = null
                )
            },
            readOnly = true,
        )

        // The hint sits below the number field, with sectionSpacing above and below it.
        FdsHint(
            modifier = Modifier.padding(
                vertical = AvmThemeAccessor.spacings.sectionSpacing
            ),
            text = stringResource(StringR.ee_screen_mnet_ewe_fiber_activation_hintheader),
            subText = stringResource(StringR.ee_screen_mnet_ewe_fiber_device_activation_hint),
        )
    }
}
