package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import connection.ConnectionType
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionMethodItem
import de.zalriza.android.one.pelririo.views.InterfaceType
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import icons.DeviceIconMapper
import divider.AvmDivider
import selection.SelectableList
import selection.SelectableListItem
import sheet.AvmModalBottomSheet
import ui.sheet.SheetSize
import text.AvmText
import text.Body1SemiboldText
import app.fds.textviews.Body1Text
import text.Body2RegularText
import text.Body2SemiboldText
import text.H4Text
import theme.AvmTheme

/**
 * The screen does not store the choice itself: clicks are only reported, and the caller must pass
 * the new value back as selectedConnectionType for the list to change.
 */
@Composable
fun WizardStepMeshSetConnectionTypeToTelbeviaSelectionScreen(
    selectedConnectionType: ConnectionType?,
    moreInformationConfig: MoreInformationConfig,
    onConnectionTypeSelected: (ConnectionType) -> Unit,
) {
    // Held with remember, so the sheet stays open across recompositions but is closed again after
    // a configuration change.
    var showMoreInformationSheet by remember { mutableStateOf(false) }

    // The sheet exists only while the flag is set; dismissing it clears the flag so the next tap
    // on the row opens it again.
    if (showMoreInformationSheet) {
        AvmModalBottomSheet(
            onDismissRequest = { showMoreInformationSheet = false },
            sheetSize = SheetSize.FULL,
            content = {
                MoreInformationSheetContent(config = moreInformationConfig)
            },
        )
    }

    // List entries follow the declaration order of ConnectionType.entries, so reordering the enum
    // reorders the choices on screen.
    WizardPageScaffold(
        content = {
            AvmInfoTitleText(
                title = stringResource(R.string.l1_meshset_connection_between_devices),
                text = stringResource(R.string.l1_meshset_select_connection_type_main_copy),
            )
            Spacer(modifier = Modifier.height(AvmTheme.spacings.medium))

            val selectionItems = ConnectionType.entries.map { item ->
                SelectableListItem.Data(
                    title = stringResource(item.text),
                    badge = item.icon,
                    isEnabled = true,
                    subtitle = stringResource(item.description),
                    data = item,
                )
            }
            SelectableList(
                items = selectionItems,
                title = null,
                // Without a matching entry the first item is shown as selected
                selectedItemIndex = selectionItems.indexOfFirst { it.data == selectedConnectionType }.coerceAtLeast(0),
                onItemClicked = { item -> (item.data as ConnectionType?)?.let { onConnectionTypeSelected(it) } },
            )
            Spacer(modifier = Modifier.height(AvmTheme.spacings.medium))
            Row(modifier = Modifier.fillMaxWidth().clickable { showMoreInformationSheet = !showMoreInformationSheet }) {
                // Decorative only; the text next to it already names the action for accessibility
                // services.
                Icon(
                    painter = painterResource(R.drawable.avm_ic_info_circle_filled),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp).align(Alignment.CenterVertically),
                    tint = AvmText.Colors.link,
                )
                Body1Text(
                    text = stringResource(R.string.l1_meshset_more_information),
                    modifier = Modifier.padding(start = AvmTheme.spacings.extraLarge),
                    color = AvmText.Colors.link,
                )
            }
        },
    )
}

@Composable
private fun MoreInformationSheetContent(
    config: MoreInformationConfig,
) {
    // Padding is applied before verticalScroll, so the side margins stay fixed while the content
    // scrolls.
    Column(
        modifier = Modifier
            .padding(horizontal = AvmTheme.spacings.medium)
            .verticalScroll(rememberScrollState()),
    ) {
        H4Text(text = stringResource(R.string.l1_meshset_more_information))
        Spacer(modifier = Modifier.height(AvmTheme.spacings.large))
        Body2SemiboldText(text = stringResource(R.string.l1_meshset_your_fritz_devices))
        Spacer(modifier = Modifier.height(AvmTheme.spacings.small))
        // When the model is not found, the generic icon stored for COLORED_SMALL is used; the `!!`
        // requires that the map always holds an entry for this size.
        val telbeViaIcon = DeviceIconMapper.findIcon(
            model = config.telbeViaModelName,
            size = DeviceIconMapper.IconSize.COLORED_SMALL,
        ) ?: DeviceIconMapper.iconMap[DeviceIconMapper.IconSize.COLORED_SMALL]!!
        // Unlike the FRITZ!Box icon, an unknown repeater model falls back to a fixed drawable, not
        // to the map's generic icon.
        val fritzRepeaterIcon = DeviceIconMapper.findIcon(
            model = config.repeaterModelName,
            size = DeviceIconMapper.IconSize.COLORED_SMALL,
        ) ?: R.drawable.avm_ic_android
        // Both connection drawings share the same icons and port flag; only the interface type
        // differs.
        ConnectionMethodItem(
            aTelbeViaIcon = telbeViaIcon,
            aFritzRepeaterIcon = fritzRepeaterIcon,
            interfaceType = InterfaceType.WIFI,
            hasMultipleLanPorts = config.hasMultipleLanPorts,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(modifier = Modifier.height(AvmTheme.spacings.extraLarge))
        Body1SemiboldText(text = stringResource(R.string.l1_meshset_connection_information_wlan))
        Body2RegularText(
            text = stringResource(R.string.l1_meshset_connection_type_via_wlan_description),
            color = AvmText.Colors.secondary,
        )
        // The divider adds 32 dp above and below, and the large spacer adds more before the LAN
        // section.
        AvmDivider(verticalPadding = 32.dp)
        Spacer(modifier = Modifier.height(AvmTheme.spacings.large))
        Body2SemiboldText(text = stringResource(R.string.l1_meshset_your_fritz_devices_via_lan))
        Spacer(modifier = Modifier.height(AvmTheme.spacings.small))
        ConnectionMethodItem(
            aTelbeViaIcon = telbeViaIcon,
            aFritzRepeaterIcon = fritzRepeaterIcon,
            interfaceType = InterfaceType.LAN,
            hasMultipleLanPorts = config.hasMultipleLanPorts,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(modifier = Modifier.height(AvmTheme.spacings.extraLarge))
        Body1SemiboldText(text = stringResource(R.string.l1_meshset_connection_information_lan))
    }
}
