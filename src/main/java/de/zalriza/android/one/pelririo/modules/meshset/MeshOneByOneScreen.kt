/*
 * Renders a wizard page for a given device model: a title, a large device icon from
 * DeviceIconMapper, then a headline and body text. The icon lookup tries two sizes for that model
 * before falling back to a default large icon, so an icon is shown even for unknown models.
 * ShowMeshOneByOneScreen is the public entry and only forwards the model string.
 */
package de.zalriza.android.one.pelririo.modules.meshset

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import icons.DeviceIconMapper
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsH4SemiBold as fdsH4SemiBold

@Composable
private fun MeshOneByOneScreen(
    deviceModel: String,
) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(R.string.ee_mesh_fifth_headline),
        )
        // Highlighted icon first, then the plain large icon, then the default large icon
        val iconResId = DeviceIconMapper.getIconResId(deviceModel, DeviceIconMapper.IconSize.COLORED_LARGE_HIGHLIGHTED, true)
            ?: DeviceIconMapper.getIconResId(deviceModel, DeviceIconMapper.IconSize.COLORED_LARGE, true)
            ?: DeviceIconMapper.defaultIconResIds[DeviceIconMapper.IconSize.COLORED_LARGE]!!
        Image(
            painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
        )
        fdsH4SemiBold(text = stringResource(R.string.ee_mesh_fifth_title))
        fdsBody1Regular(text = stringResource(R.string.ee_mesh_fifth_description))
    }
}

@Composable
fun ShowMeshOneByOneScreen(deviceModel: String) {
    MeshOneByOneScreen(deviceModel)
}
