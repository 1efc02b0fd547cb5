/*
 * Lets the user choose whether a mesh repeater reaches the Telbevia device over WLAN or LAN, and
 * writes that choice to the shared view model when the wizard leaves the step. Render collects the
 * module state and draws the screen only while that state is
 * ConnectionTypeToTelbeViaSelectionRequired. The current pick lives in two places: in Compose
 * state, so the list redraws, and in a lateinit field, which onLeave reads. The screen composable
 * builds the choices from the enum entries and can open a bottom sheet that shows both connection
 * types with device icons. Render must have composed in that state before onLeave runs.
 */
package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mesh.config.ConnectionType2 as MeshRepeaterToTelbeviaConnectionType
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import mesh.route.HintRoute as CablingState
import stephandler.StepHandler
import app.wizard.WizardStep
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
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
import app.fds.textviews.FdsBody1SemiBold as Body1SemiboldText
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsBody2Regular as Body2RegularText
import app.fds.textviews.FdsBody2SemiBold as Body2SemiboldText
import app.fds.textviews.FdsH4SemiBold as H4Text
import theme.AvmTheme

/**
 * Reads the mesh set state and device details from viewModel and writes the chosen connection type
 * back to it.
 */
class WizardStepMeshSetConnectionTypeToTelbeviaSelection(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "MeshSetModule_route_connection_type_to_telbevia_selection_required",
    "ee_screen_mesh_set_connection_type_selection",
) {

    /**
     * Assigned only inside Render, so it is initialized only after Render has composed while the
     * state was selection-required.
     */
    private lateinit var selectedConnectionToTelbevia: MeshRepeaterToTelbeviaConnectionType

    /**
     * Logs the value, then pushes it through setConnectionType before the base class handles
     * leaving.
     */
    override fun onLeave() {
        Logger.log(
            "WizardStepMeshSetConnectionTypeToTelbeviaSelection",
            "Saving $selectedConnectionToTelbevia as MeshRepeaterToTelbeviaConnectionType to ViewModel.",
        )
        viewModel.setConnectionType(selectedConnectionToTelbevia)
        super.onLeave()
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Each new state emitted by getMeshSetState recomposes this function while the lifecycle
        // is at least started.
        val moduleState by viewModel.getMeshSetState().collectAsStateWithLifecycle()
        // In any other state nothing is drawn, setCompleted is not called and the field is not
        // assigned.
        if (moduleState is CablingState.ConnectionTypeToTelbeViaSelectionRequired) {
            // The explicit cast is needed because Kotlin cannot smart-cast a property delegated
            // with by.
            val state = moduleState as CablingState.ConnectionTypeToTelbeViaSelectionRequired
            // remember has no key, so a later change of state.selectedConnectionType does not
            // reset the pick while this stays composed; the first value is the state's stored
            // type, else WIFI.
            var selectedConnection by remember {
                mutableStateOf(state.selectedConnectionType ?: MeshRepeaterToTelbeviaConnectionType.WIFI)
            }
            // Copying on every composition means onLeave sees the default even if the user never
            // taps an item.
            selectedConnectionToTelbevia = selectedConnection
            // A value is always preselected, so the step counts as complete as soon as it is
            // shown.
            stepHandler.setCompleted(true)
            // Falls back to a fixed model name when meshInformation, deviceInfo or productName is
            // null; the name only feeds the icon lookup in the sheet.
            val productName = viewModel.meshSetSetupState.meshInformation?.deviceInfo?.productName ?: "FRITZ!Box 7590 AX"
            val telbeviaModel = viewModel.fritzDeviceModel
            val labels = viewModel.meshSetSetupState.deviceInformation?.labels
            // Null or one label gives false; two or more labels give true.
            val hasMultipleLabels = labels != null && labels.size > 1
            WizardStepMeshSetConnectionTypeToTelbeviaSelectionScreen(
                selectedConnection,
                MoreInformationConfig(productName, telbeviaModel, hasMultipleLabels),
            ) {
                // Both copies are updated: the Compose state redraws the list, and the field is
                // what onLeave saves.
                selectedConnection = it
                selectedConnectionToTelbevia = it
            }
        }
    }

    companion object
}

/**
 * Holds no selection of its own; the caller owns the selected type and receives changes through
 * onConnectionTypeSelected, while only the sheet's visibility is kept here.
 */
@Composable
internal fun WizardStepMeshSetConnectionTypeToTelbeviaSelectionScreen(
    selectedConnectionType: MeshRepeaterToTelbeviaConnectionType?,
    moreInformationConfig: MoreInformationConfig,
    onConnectionTypeSelected: (MeshRepeaterToTelbeviaConnectionType) -> Unit,
) {
    // Cleared by the sheet's dismiss request and flipped by the "more information" row.
    var showMoreInformationSheet by remember { mutableStateOf(false) }

    if (showMoreInformationSheet) {
        AvmModalBottomSheet(
            onDismissRequest = { showMoreInformationSheet = false },
            sheetSize = SheetSize.FULL,
            content = {
                MoreInformationSheetContent(config = moreInformationConfig)
            },
        )
    }

    // List entries follow the declaration order of MeshRepeaterToTelbeviaConnectionType.entries, so reordering the enum
    // reorders the choices on screen.
    WizardPageScaffold(
        content = {
            AvmInfoTitleText(
                title = stringResource(R.string.l1_meshset_connection_between_devices),
                subtitle = stringResource(R.string.l1_meshset_select_connection_type_main_copy),
            )
            Spacer(modifier = Modifier.height(AvmTheme.spacings.medium))

            val selectionItems = MeshRepeaterToTelbeviaConnectionType.entries.map { item ->
                SelectableListItem.SelectionOptionItem(
                    title = stringResource(item.text),
                    trailingContent = { Icon(painterResource(item.icon), contentDescription = null) },
                    isEnabled = true,
                    description = stringResource(item.description),
                    id = item,
                )
            }
            SelectableList(
                items = selectionItems,
                title = null,
                // Without a matching entry the first item is shown as selected
                selectedIndex = selectionItems.indexOfFirst { it.id == selectedConnectionType }.coerceAtLeast(0),
                onItemSelected = { item -> (item.id as MeshRepeaterToTelbeviaConnectionType?)?.let { onConnectionTypeSelected(it) } },
            )
            Spacer(modifier = Modifier.height(AvmTheme.spacings.medium))
            Row(modifier = Modifier.fillMaxWidth().clickable { showMoreInformationSheet = !showMoreInformationSheet }) {
                // The icon carries no content description, because the text beside it already
                // names the action.
                Icon(
                    painter = painterResource(R.drawable.avm_ic_info_circle_filled),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp).align(Alignment.CenterVertically),
                    tint = AvmTheme.colors.linkText,
                )
                Body1Text(
                    text = stringResource(R.string.l1_meshset_more_information),
                    modifier = Modifier.padding(start = AvmTheme.spacings.extraLarge),
                    color = AvmTheme.colors.linkText,
                )
            }
        },
    )
}

/**
 * Shows a scrollable sheet with a WLAN section and a LAN section, each drawing the same two device
 * icons with a different interface type.
 */
@Composable
private fun MoreInformationSheetContent(
    config: MoreInformationConfig,
) {
    Column(
        modifier = Modifier
            .padding(horizontal = AvmTheme.spacings.medium)
            .verticalScroll(rememberScrollState()),
    ) {
        H4Text(text = stringResource(R.string.l1_meshset_more_information))
        Spacer(modifier = Modifier.height(AvmTheme.spacings.large))
        Body2SemiboldText(text = stringResource(R.string.l1_meshset_your_fritz_devices))
        Spacer(modifier = Modifier.height(AvmTheme.spacings.small))
        // Resolves the Telbevia icon from its model name; when the mapper has no match it uses the
        // mapper's default for COLORED_SMALL, and the !! requires that default entry to exist.
        val telbeViaIcon = DeviceIconMapper.getIconResId(
            model = config.telbeViaModelName,
            size = DeviceIconMapper.IconSize.COLORED_SMALL,
        ) ?: DeviceIconMapper.defaultIconResIds[DeviceIconMapper.IconSize.COLORED_SMALL]!!
        // Unlike the Telbevia icon, an unknown repeater model falls back to a fixed drawable
        // instead of the mapper default.
        val fritzRepeaterIcon = DeviceIconMapper.getIconResId(
            model = config.repeaterModelName,
            size = DeviceIconMapper.IconSize.COLORED_SMALL,
        ) ?: R.drawable.avm_ic_android
        // The WLAN diagram; hasMultipleLanPorts is passed through from the label count computed in
        // Render.
        ConnectionMethodItem(
            aTelbeViaIcon = telbeViaIcon,
            aFritzRepeaterIcon = fritzRepeaterIcon,
            interfaceType = InterfaceType.WIFI,
            hasMultipleLanPorts = config.hasMultipleLanPorts,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(modifier = Modifier.height(AvmTheme.spacings.extraLarge))
        // The WLAN body below reuses the description string that the WLAN list entry shows.
        Body1SemiboldText(text = stringResource(R.string.l1_meshset_connection_information_wlan))
        Body2RegularText(
            text = stringResource(R.string.l1_meshset_connection_type_via_wlan_description),
            color = AvmTheme.colors.textSecondary,
        )
        // Separates the WLAN section from the LAN section below it.
        AvmDivider(verticalPadding = 32.dp)
        Spacer(modifier = Modifier.height(AvmTheme.spacings.large))
        Body2SemiboldText(text = stringResource(R.string.l1_meshset_your_fritz_devices_via_lan))
        Spacer(modifier = Modifier.height(AvmTheme.spacings.small))
        // The LAN diagram uses the same icons as the WLAN one, so only interfaceType differs.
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

/** The title of a connection type on the selection screen. */
private val MeshRepeaterToTelbeviaConnectionType.text: Int
    get() = when (this) {
        // The when has no else branch, so adding a connection type fails to compile until it gets
        // a branch here and in the two properties below.
        MeshRepeaterToTelbeviaConnectionType.WIFI -> R.string.l1_meshset_connection_type_via_wlan
        MeshRepeaterToTelbeviaConnectionType.LAN -> R.string.l1_meshset_connection_type_via_lan
    }

/** The text under a connection type's title. */
private val MeshRepeaterToTelbeviaConnectionType.description: Int
    get() = when (this) {
        // These strings appear as the description line under each entry's title in the selectable
        // list.
        MeshRepeaterToTelbeviaConnectionType.WIFI -> R.string.l1_meshset_connection_type_via_wlan_description
        MeshRepeaterToTelbeviaConnectionType.LAN -> R.string.l1_meshset_connection_type_via_lan_description
    }

/** The picture of a connection type. */
private val MeshRepeaterToTelbeviaConnectionType.icon: Int
    get() = when (this) {
        // Drawn as the list item's trailing icon with no content description.
        MeshRepeaterToTelbeviaConnectionType.WIFI -> R.drawable.ic_hint_wifi_network
        MeshRepeaterToTelbeviaConnectionType.LAN -> R.drawable.ic_connection_lan
    }
