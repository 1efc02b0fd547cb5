/*
 * Lays out the connect-cable instructions as a horizontally centered, vertically scrollable
 * column. The column shows a title and subtitle, an explanatory body text, a fiber outlet
 * illustration, a power hint and a power outlet illustration. The caller's brandColorResId is
 * passed as the box icon of both product illustrations, and both are always drawn active.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.reconnect

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.FritzProductWithOutletFiber
import de.zalriza.android.one.pelririo.views.FritzProductWithOutletPower
import app.fds.textviews.TextViewUtils
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import ui.theme.AvmThemeAccessor

@Composable
fun ConnectCableScreen(
    brandColorResId: Int
) {
    val dimens = AvmThemeAccessor.dimensions
    Column(
        modifier = Modifier
            .padding(
                start = dimens.medium,
                end = dimens.medium,
                bottom = dimens.medium
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.ee_connect_cable_headline),
            subtitle = stringResource(R.string.ee_connect_cable_info_message)
        )
        fdsBody2Regular(
            text = stringResource(R.string.ee_connect_cable_info_text),
            color = TextViewUtils.Defaults.subTextColor(),
        )
        // The large top and bottom padding separates the fiber illustration from the texts around
        // it.
        FritzProductWithOutletFiber(
            modifier = Modifier.padding(top = dimens.large, bottom = dimens.large),
            boxIcon = brandColorResId,
            isActive = true,
        )
        fdsBody1Regular(
            text = stringResource(R.string.ee_product_telbevia_power),
        )
        // This illustration gets only top spacing and closes the column.
        FritzProductWithOutletPower(
            modifier = Modifier.padding(top = dimens.xLarge),
            boxIcon = brandColorResId,
            isActive = true,
        )
    }
}
