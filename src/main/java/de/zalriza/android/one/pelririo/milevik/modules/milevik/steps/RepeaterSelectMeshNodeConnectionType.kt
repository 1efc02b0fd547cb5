/*
 * Composable page of the repeater wizard where the user picks whether the repeater reaches the
 * mesh node over Wi-Fi or LAN. It turns the ConnectionType entries into selectable list items,
 * removes LAN in one case, preselects the current type and passes the tapped type straight to
 * onNextPage. A tertiary button opens and closes a full-size bottom sheet. The sheet's private
 * content explains how to check each connection type, using the same flags, ids and name that were
 * passed into the page. Two private extension properties map each ConnectionType to its string
 * resources.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import sheet.AvmModalBottomSheet
import ui.sheet.SheetSize
import app.mesh.config.ConnectionType2 as ConnectionType
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.views.ConnectionMethodRow
import de.zalriza.android.one.pelririo.views.InterfaceType
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.ui.unit.dp
import selection.SelectableListItem
import selection.SelectableList as SingleChoiceList
import app.fds.textviews.TextViewUtils
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import app.fds.textviews.FdsBody2SemiBold as fdsBody2SemiBold
import app.fds.textviews.FdsH4SemiBold as fdsH4SemiBold
import ui.theme.AvmThemeAccessor

@Composable
internal fun RepeaterSelectMeshNodeConnectionType(
    isEnabled: Boolean,
    repeaterName: String,
    isPending: Boolean,
    isExistingMeshNode: Boolean,
    repeaterId: Int,
    nodeId: Int,
    numberOfChildNodes: Int,
    currentConnectionType: ConnectionType,
    onNextPage: (ConnectionType) -> Unit
) {
    // Local UI state. It is kept across recompositions, starts hidden and is set back to false by
    // the sheet's dismiss callback.
    var isSheetVisible by remember { mutableStateOf(false) }

    // The sheet is composed only while the flag is true, so dismissing it removes it from
    // composition.
    if (isSheetVisible) {
        AvmModalBottomSheet(
            onDismissRequest = { isSheetVisible = false },
            sheetSize = SheetSize.FULL
        ) {
            MoreInformationSheetContent(
                isEnabled = isEnabled,
                repeaterId = repeaterId,
                name = repeaterName,
                isExistingMeshNode = isExistingMeshNode,
                nodeId = nodeId,
                numberOfChildNodes = numberOfChildNodes
            )
        }
    }

    WizardPageScaffold {
        // numberOfChildNodes is a format argument of both strings, and the repeater name is the
        // second argument of the description.
        AvmInfoTitleText(
            title = stringResource(R.string.ee_screen_more_repeater_where_was_repeater_connected_title, numberOfChildNodes),
            subtitle = stringResource(R.string.ee_screen_more_repeater_where_was_repeater_connected_description, numberOfChildNodes, repeaterName)
        )

        Spacer(Modifier.height(AvmThemeAccessor.padding.sectionSpacing))

        // Rebuilt on each recomposition from all enum entries. Every item is enabled and carries
        // its ConnectionType as its value, so a selection can return the type.
        val selectables = ConnectionType.entries
            .map { type ->
                SelectableListItem(
                    title = stringResource(type.text),
                    description = stringResource(type.description),
                    isEnabled = true,
                    value = type
                )
            }
            .run {
                // LAN is not offered while pending unless the node is already part of the mesh
                if (isPending && !isExistingMeshNode) {
                    // ConnectionType has only WIFI and LAN, so this leaves a single WIFI item.
                    filter { it.value != ConnectionType.LAN }
                } else this
            }

        // Selecting an item calls onNextPage right away with its type, with no separate confirm
        // step. Items whose value is null are ignored.
        SingleChoiceList(
            items = selectables,
            null,
            selectedIndex = selectables.indexOfFirst { it.value == currentConnectionType }.let {
                // indexOfFirst returns -1 when the current type is not in the list. For example, a
                // current type of LAN with LAN filtered out falls back to index 0, which is the
                // WIFI item.
                if (it < 0) 0 else it
            },
            onItemSelected = { selectedItem ->
                selectedItem.value?.let { onNextPage(it) }
            }
        )

        Spacer(Modifier.height(AvmThemeAccessor.padding.sectionSpacing))

        // Toggles the flag rather than setting it. The sheet's dismiss request is the other way
        // the sheet closes.
        fdsButton(
            text = stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_type),
            variant = ButtonVariant.TERTIARY,
            iconResId = R.drawable.ic_question_mark_circle,
            onClick = { isSheetVisible = !isSheetVisible }
        )
    }
}

/**
 * Content of the help sheet: a Wi-Fi section and a LAN section, each with a full-width
 * ConnectionMethodRow for the node and an instruction text below it.
 */
@Composable
private fun MoreInformationSheetContent(
    isEnabled: Boolean,
    repeaterId: Int,
    name: String,
    isExistingMeshNode: Boolean,
    nodeId: Int,
    numberOfChildNodes: Int
) {
    WizardPageScaffold {
        fdsH4SemiBold(text = stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_type))
        Spacer(Modifier.height(AvmThemeAccessor.padding.groupSpacing))

        fdsBody2SemiBold(text = stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_type_instruction))
        Spacer(Modifier.height(AvmThemeAccessor.padding.titleSpacing))

        ConnectionMethodRow(
            nodeId,
            numberOfChildNodes,
            InterfaceType.WIFI,
            isExistingMeshNode,
            Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(AvmThemeAccessor.padding.itemSpacing))

        // When isEnabled is false, the disabled variant is used and receives the repeater id and
        // name as format arguments. The LAN section below follows the same rule.
        val wifiInstruction = when (isEnabled) {
            true -> stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_type_wifi_instructon)
            false -> stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_type_wifi_instructon_disabled, repeaterId, name)
        }
        fdsBody1Regular(text = wifiInstruction)

        // Chosen by isExistingMeshNode, not by isPending: true gives the pending description and
        // false gives the not-pending one.
        val statusDescription = when (isExistingMeshNode) {
            true -> stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_status_description_pending)
            false -> stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_status_description_not_pending)
        }
        fdsBody2Regular(
            text = statusDescription,
            color = TextViewUtils.Defaults.subTextColor()
        )

        Divider(Modifier.padding(horizontal = 32.dp))
        Spacer(Modifier.height(AvmThemeAccessor.padding.groupSpacing))

        fdsBody2SemiBold(text = stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_type_via_lan))
        Spacer(Modifier.height(AvmThemeAccessor.padding.titleSpacing))

        ConnectionMethodRow(
            nodeId,
            numberOfChildNodes,
            InterfaceType.LAN,
            isExistingMeshNode,
            Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(AvmThemeAccessor.padding.itemSpacing))

        val lanInstruction = when (isEnabled) {
            true -> stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_type_via_lan_instruction)
            false -> stringResource(R.string.ee_screen_more_repeater_connect_repeater_to_mesh_node_how_to_check_connection_type_via_lan_instruction_disabled, repeaterId, name)
        }
        fdsBody1Regular(text = lanInstruction)
    }
}

/** The title and the description of a connection type's entry in the list. */
private val ConnectionType.text: Int
    get() = when (this) {
        // The when has no else branch, so a new enum entry stops this and the description mapping
        // from compiling until both map it.
        ConnectionType.WIFI -> R.string.ee_screen_more_repeater_connection_type_wifi
        ConnectionType.LAN -> R.string.ee_screen_more_repeater_connection_type_lan
    }

private val ConnectionType.description: Int
    get() = when (this) {
        ConnectionType.WIFI -> R.string.ee_screen_more_repeater_connection_type_wifi_description
        ConnectionType.LAN -> R.string.ee_screen_more_repeater_connection_type_lan_description
    }
