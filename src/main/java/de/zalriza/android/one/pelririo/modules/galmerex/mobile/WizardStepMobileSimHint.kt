/*
 * Shows a wizard hint page about inserting the SIM card, with a SIM image beside an icon for the
 * connected device model. Render sets the step handler's navigation and progress flags, resolves
 * the device icon through DeviceIconMapper and passes its drawable id to MobileSimHintScreen. On
 * refresh the step calls the view model's hint hook and then the base refresh.
 */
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
import de.zalriza.android.one.pelririo.PelriRioViewModel
import icons.DeviceIconMapper
import icons.DeviceIconMapper.IconSize
import stephandler.StepHandler
import app.wizard.WizardStep

@Composable
private fun MobileSimHintScreen(
    @DrawableRes resId: Int,
) {
    // Title, description and image row stack vertically in one column that fills the page and
    // carries the page's horizontal padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = AvmThemeAccessor.spacings.pagePadding),
    ) {
        AvmInfoTitleText(
            title = stringResource(UiR.string.components_mobilesim_hintpage_title),
            subtitle = "Stecken Sie die SIM-Karte in Ihre FRITZ!Box.",
        )

        Body2Text(
            text = stringResource(UiR.string.components_mobilesim_hintpage_description),
            modifier = Modifier
                .fillMaxWidth(),
        )

        // Only the device icon is constrained to this width; the SIM image keeps its intrinsic
        // size.
        val width = 72.dp
        // Arrangement.End pushes both images to the right edge, with the SIM card first and the
        // device icon after it.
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
            // Both images pass a null contentDescription, so accessibility services treat them as
            // decorative.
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

internal class WizardStepMobileSimHint(
    private val viewModel: PelriRioViewModel,
) : WizardStep("GalmeRexModule_route_mobile_sim_hint", "ee_screen_mobile_sim_hint", false) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Both handler flags are set again on each composition of this step, so they hold for as
        // long as the step is rendered.
        stepHandler.setIsNavigationEnabled(true)
        stepHandler.setBlockProgress(true)
        // Falls back to the default COLORED_MEDIUM icon when the device model has no icon of that
        // size. The !! requires defaultIconResIds to contain that key.
        val iconRes =
            DeviceIconMapper.getIconResId(viewModel.fritzDeviceModel, IconSize.COLORED_MEDIUM)
                ?: DeviceIconMapper.defaultIconResIds[IconSize.COLORED_MEDIUM]!!
        MobileSimHintScreen(resId = iconRes)
    }

    override fun onRefresh() {
        // The view model hook runs before the base class refresh.
        viewModel.onMobileSimHintRefresh()
        super.onRefresh()
    }
}
