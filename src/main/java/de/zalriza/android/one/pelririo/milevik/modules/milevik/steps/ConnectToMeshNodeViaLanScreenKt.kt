/*
 * Renders one wizard page asking the user to connect a further mesh node by LAN cable. The heading
 * and body are formatted from the node number and name, and enableMeshing picks the body wording.
 * A single LAN_TO_LAN connection type drives both the device image row and the interface row.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import app.fds.textviews.Body1Text
import app.fds.textviews.Body2Text
import app.fds.textviews.FdsH3SemiBold as fdsH3SemiBold
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.views.ConnectionInterfacesRow
import de.zalriza.android.one.pelririo.views.ConnectionType2
import de.zalriza.android.one.pelririo.views.DeviceImagesRow
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import ui.theme.AvmThemeAccessor

@Composable
internal fun ConnectToMeshNodeViaLanScreen(
    mileVikNumber: Int,
    meshNodeName: String,
    enableMeshing: Boolean,
    leftDeviceImage: Int,
    rightDeviceImage: Int
) {
    WizardPageScaffold {
        // With enableMeshing true, the initial-cable-connection label is used, otherwise the
        // interface label; both get mileVikNumber and meshNodeName as format arguments, in that
        // order.
        val dynamicText = if (enableMeshing) R.string.label_check_initial_cable_connection_more_repeater else R.string.label_check_interface_more_repeater
        fdsH3SemiBold(text = stringResource(R.string.title_connect_nth_mesh_node, mileVikNumber), fillWidth = false)
        Body1Text(
            text = stringResource(dynamicText, mileVikNumber, meshNodeName),
            modifier = Modifier
                .padding(bottom = AvmThemeAccessor.spacings.spacing4)
        )
        Body2Text(text = stringResource(R.string.label_connection_tip), modifier = Modifier.padding(bottom = AvmThemeAccessor.spacings.spacing2))
        // Passing one value to both rows keeps the pictured cable and the listed interfaces in
        // agreement.
        val connectionLanToLan = ConnectionType2.LAN_TO_LAN
        DeviceImagesRow(leftDeviceImage, rightDeviceImage, connectionLanToLan, modifier = Modifier.padding(bottom = AvmThemeAccessor.spacings.spacing2))
        ConnectionInterfacesRow(connectionType = connectionLanToLan)
    }
}
