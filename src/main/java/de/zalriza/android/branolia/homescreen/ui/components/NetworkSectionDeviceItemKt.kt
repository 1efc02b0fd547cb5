/*
 * Renders one device tile of the home screen's network section as a Compose surface. Tapping the
 * tile opens an action menu, and the menu can open a rename dialog. Each tile keeps its own
 * expanded, editing and loading flags. A menu action or rename that changes the device sets the
 * local loading flag to RUNNING, which starts an effect that refreshes the section through the
 * view model and keeps updating it until the view model's callback resets the flag. The shown
 * loading state merges that flag with the section's, and the font scale picks a single-row or a
 * stacked layout, both built from shared icon and text helpers.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import app.home.model.HomeNetworkDevice
import app.home.model.ProcessState
import app.fds.textviews.Body1Text
import app.fds.textviews.captionRegular
import app.home.model.StatusTag
import Ha.animateAlphaOnLoading
import Ha.animateColorOnLoading
import homescreen.ActiveState
import homescreen.LoadSource
import de.zalriza.android.branolia.homescreen.ui.TileState
import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle
import de.zalriza.android.branolia.homescreen.ui.toDeviceIcon
import de.zalriza.android.branolia.homescreen.ui.getBadge
import de.zalriza.android.branolia.homescreen.ui.getStatusInfo
import de.zalriza.android.branolia.homescreen.ui.viewmodels.NetworkSectionViewModel
import de.zalriza.android.branolia.core.domain.utils.timerFlow as TimerFlow
import icons.DeviceIconMapper
import theme.AppTheme
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * connectionState and loadingState come from the whole section, and colorState picks the
 * background. minHeight is applied to the surface, the column and the chosen layout, so tiles can
 * be given a common height.
 */
@Composable
fun NetworkSectionDeviceItem(
    item: HomeNetworkDevice,
    connectionState: ActiveState,
    viewModel: NetworkSectionViewModel,
    colorState: TileState,
    loadingState: ProcessState,
    minHeight: Dp = 0.dp,
) {
    // These flags are remembered per call site, so they survive recomposition but are not shared
    // between tiles.
    val isDetailsExpanded = remember { mutableStateOf(false) }
    val isNameEditing = remember { mutableStateOf(false) }
    // Starts as FINISHED. Only the menu actions and a confirmed rename move it to RUNNING, and
    // only the update callback below moves it back.
    val itemLoadingState = remember { mutableStateOf(ProcessState.FINISHED) }

    // Despite its name this is the border: a 2dp outline in the onBackground color while the menu
    // or the rename dialog is open, and no border otherwise.
    val padding = if (isDetailsExpanded.value || isNameEditing.value) {
        BorderStroke(2.dp, AppTheme.colors.onBackground)
    } else {
        null
    }

    // The effect is keyed on the local loading flag, so it restarts on each change and the
    // previous run is cancelled. A change back to FINISHED therefore also stops the timer
    // collection started by the RUNNING run.
    LaunchedEffect(itemLoadingState.value) {
        // The new scope keeps the effect's context, Job included, and only swaps the dispatcher.
        // The launched work runs on Default but is still cancelled together with the effect.
        val scope = CoroutineScope(coroutineContext + Dispatchers.Default)
        scope.launch {
            // Runs started by FINISHED do nothing, so only a change into RUNNING triggers a
            // refresh.
            if (itemLoadingState.value == ProcessState.RUNNING) {
                viewModel.refreshNetworkSection()

                // Update the network section whenever the timer emits
                TimerFlow(
                    3.seconds.inWholeMilliseconds,
                ).collect {
                    // The timer is given 3000 ms. Each emission asks for a silent update from
                    // network data with cached data turned off, and the trailing lambda is the
                    // completion callback.
                    viewModel.updateNetworkSection(
                        LoadSource.AFTER_LOADING_FROM_NETWORK, showLoadingAnimation = false,
                        showCachedData = false
                    ) {
                        // Resetting the flag restarts the effect, which cancels this collection.
                        // Polling is then handed to the view model at a 10-second interval.
                        itemLoadingState.value = ProcessState.FINISHED
                        viewModel.startPolling(10.seconds)
                    }
                }
            }
        }
    }

    // Taps toggle the menu only when the section is ACTIVE, neither the section nor this tile is
    // loading, and the device has neither the DECT nor the VPN tag. For example, an ACTIVE device
    // tagged VPN still cannot be opened.
    Surface(
        modifier = Modifier
            .defaultMinSize(minHeight = minHeight)
            .clickable(
                enabled = connectionState == ActiveState.ACTIVE
                        && loadingState != ProcessState.RUNNING
                        && itemLoadingState.value != ProcessState.RUNNING
                        && !item.hasStatusTag(StatusTag.DECT)
                        && !item.hasStatusTag(StatusTag.VPN)
            ) {
                isDetailsExpanded.value = !isDetailsExpanded.value
            },
        border = padding,
        shape = RoundedCornerShape(4.dp),
        color = ItemTextStyle.LIST_ITEM_BACKGROUND[colorState],
    ) {
        Column(
            modifier = Modifier.defaultMinSize(minHeight = minHeight).fillMaxWidth()
        ) {
            // Confirming writes the new title straight onto the item object passed in, closes the
            // dialog, sets RUNNING to start the refresh effect, and hands the changed item to
            // onDeviceChanged.
            if (isNameEditing.value) {
                RenameDeviceDialog(
                    name = item.title,
                    onCancel = {
                        isNameEditing.value = false
                    },
                    onRename = { newName ->
                        item.title = newName
                        isNameEditing.value = false
                        itemLoadingState.value = ProcessState.RUNNING
                        viewModel.onDeviceChanged(item)
                    },
                )
            }

            // The three device-changing actions set RUNNING before calling the view model: add
            // online time calls onDeviceSelected, lock internet calls onDeviceRemoved, and
            // realtime priority calls onDeviceLongClicked. Rename only opens the dialog, and show
            // network devices only forwards the item, so neither starts a refresh. The menu's
            // expanded flag follows whether the section is ACTIVE.
            if (isDetailsExpanded.value) {
                NetworkSectionDeviceItemMenu(
                    device = item,
                    expanded = connectionState == ActiveState.ACTIVE,
                    onDismiss = {
                        isDetailsExpanded.value = !isDetailsExpanded.value
                    },
                    onAddOnlineTimeClicked = {
                        itemLoadingState.value = ProcessState.RUNNING
                        viewModel.onDeviceSelected(item)
                    },
                    onLockInternetClicked = {
                        itemLoadingState.value = ProcessState.RUNNING
                        viewModel.onDeviceRemoved(item)
                    },
                    onRealtimePrioClicked = {
                        itemLoadingState.value = ProcessState.RUNNING
                        viewModel.onDeviceLongClicked(item)
                    },
                    onRenameDeviceClicked = {
                        isNameEditing.value = true
                    },
                    onShowNetworkDevicesClicked = {
                        viewModel.onDeviceClicked(item)
                    }
                )
            }

            // The tile's own RUNNING takes precedence; otherwise the section's state is shown. For
            // example, section FINISHED with tile RUNNING gives RUNNING, and tile FINISHED with
            // section RUNNING also gives RUNNING.
            val actualLoadingState = if (itemLoadingState.value != ProcessState.RUNNING) {
                loadingState
            } else {
                itemLoadingState.value
            }

            val fontScale = LocalConfiguration.current.fontScale

            // Font scales below 1.5 use the single-row layout. At 1.5 or more, for example 2.0,
            // the stacked layout is used and the icon box grows to 24dp × 2.0 = 48dp.
            if (fontScale < 1.5f) {
                LayoutForNormalFontSize(
                    item,
                    actualLoadingState,
                    connectionState,
                    minHeight
                )
            } else {
                LayoutForLargeFontSize(
                    item,
                    actualLoadingState,
                    connectionState,
                    fontScale,
                    minHeight
                )
            }
        }
    }
}

/**
 * Single row with the icon drawn unscaled: icon and badge on the left, then title and status
 * taking the remaining width through weight(1f). Devices tagged MY_DEVICE also get the my-device
 * badge at the end.
 */
@Composable
private fun LayoutForNormalFontSize(
    device: HomeNetworkDevice,
    loadingState: ProcessState,
    connectionState: ActiveState,
    minHeight: Dp = 0.dp,
) {
    Row(
        modifier = Modifier.defaultMinSize(minHeight = minHeight).fillMaxWidth().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RenderIconAndBadge(device, connectionState, loadingState)

        Column(
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Center
        ) {
            RenderTitleAndSubtitle(
                device,
                connectionState,
                loadingState,
            )
        }

        if (device.hasStatusTag(StatusTag.MY_DEVICE)) {
            Box(
                contentAlignment = Alignment.CenterEnd
            ) {
                MyDeviceBadge(
                    connectionState,
                    loadingState
                )
            }
        }
    }
}

/**
 * Stacked layout: the icon, scaled by fontScale, sits on top with the my-device badge. Title and
 * status go beneath after a 12dp gap, so at large font sizes the text gets the full width instead
 * of sharing a row with the icon.
 */
@Composable
private fun LayoutForLargeFontSize(
    device: HomeNetworkDevice,
    loadingState: ProcessState,
    connectionState: ActiveState,
    fontScale: Float,
    minHeight: Dp = 0.dp,
) {
    Column(
        modifier = Modifier.defaultMinSize(minHeight = minHeight).fillMaxWidth().padding(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RenderIconAndBadge(device, connectionState, loadingState, fontScale)
            if (device.hasStatusTag(StatusTag.MY_DEVICE)) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp)
                ) {
                    MyDeviceBadge(connectionState, loadingState)
                }
            }
        }

        Column(
            modifier = Modifier.padding(top = 12.dp).fillMaxWidth()
        ) {
            RenderTitleAndSubtitle(
                device,
                connectionState,
                loadingState,
            )
        }
    }
}

/**
 * The title wraps to at most five lines. The status line wraps to at most three and appears only
 * when getStatusInfo returns text. While the section is ACTIVE, both colors animate with the
 * loading state from their style tables; otherwise the DISABLED entry is used, so an inactive
 * section shows no loading animation.
 */
@Composable
private fun RenderTitleAndSubtitle(
    device: HomeNetworkDevice,
    connectionState: ActiveState,
    loadingState: ProcessState,
) {
    Body1Text(
        text = device.title,
        padding = PaddingValues(0.dp),
        color = if (connectionState == ActiveState.ACTIVE) {
            animateColorOnLoading(loadingState, ItemTextStyle.BODY1)
        } else {
            ItemTextStyle.BODY1[TileState.DISABLED]
        },
        maxLines = 5
    )

    device.getStatusInfo()?.let { subtitle ->
        captionRegular(
            padding = PaddingValues(0.dp),
            text = subtitle,
            color = if (connectionState == ActiveState.ACTIVE) {
                animateColorOnLoading(loadingState, ItemTextStyle.BODY2)
            } else {
                ItemTextStyle.BODY2[TileState.DISABLED]
            },
            maxLines = 3
        )
    }
}


/**
 * Everything is drawn inside a square of 24dp × scale. Devices tagged as meshed, mesh-supported or
 * DECT smart home first try a model-specific icon; all others get the category icon.
 */
@Composable
private fun RenderIconAndBadge(
    device: HomeNetworkDevice,
    connectionState: ActiveState,
    loadingState: ProcessState,
    scale: Float = 1f,
) {
    Box(
        modifier = Modifier.size(24.dp*scale),
        contentAlignment = Alignment.CenterStart,
    ) {

        // Show device icon for mesh and smart home devices, otherwise the category icon
        if (device.hasStatusTag(StatusTag.FRITZ_DEVICES_MESHED) ||
            device.hasStatusTag(StatusTag.FRITZ_DEVICES_MESH_SUPPORTED) ||
            device.hasStatusTag(StatusTag.SMARTHOME_DECT)
        ) {
            RenderDeviceIcon(
                device,
                connectionState,
                loadingState,
                scale,
            )
        } else {
            RenderIcon(
                device,
                connectionState,
                loadingState,
                scale,
            )
        }

        // Show badge if available
        device.getBadge()?.let {
            // The badge sits at the bottom end, 16dp × scale, and is shifted 2dp × scale right and
            // down so it overhangs the corner. It fades with loading only while the section is
            // ACTIVE, and the Unspecified tint keeps the drawable's own colors.
            Box(
                modifier = Modifier.fillMaxSize().offset(2.dp*scale, 2.dp*scale),
                contentAlignment = Alignment.BottomEnd,
            ) {
                Icon(
                    modifier = if (connectionState == ActiveState.ACTIVE) {
                        Modifier
                                .size(16.dp*scale)
                                .then(Modifier.animateAlphaOnLoading(loadingState))
                    }else{
                        Modifier.size(16.dp*scale)
                    },
                    painter = painterResource(it),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
            }
        }
    }
}

/**
 * Looks up a colored icon by modelName. Because the Box block yields Unit, which is non-null, the
 * elvis fallback to RenderIcon runs only when the mapper returns null. The icon is 20dp × scale
 * centered in a 24dp × scale box, and loading shows through alpha, since the Unspecified tint
 * keeps its colors.
 */
@Composable
private fun RenderDeviceIcon(
    device: HomeNetworkDevice,
    connectionState: ActiveState,
    loadingState: ProcessState,
    scale: Float = 1f,
) {
    // Show device icon if available, otherwise fall back to the category icon
    DeviceIconMapper.getIconResId(
        device.modelName,
        DeviceIconMapper.IconSize.COLORED_MEDIUM_NO_PADDING
    )?.let {
        Box(
            modifier = Modifier
                .size(24.dp*scale),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                modifier = if (connectionState == ActiveState.ACTIVE)
                    Modifier
                        .size(20.dp*scale)
                        .then(Modifier.animateAlphaOnLoading(loadingState))
                else
                    Modifier.size(20.dp*scale),
                painter = painterResource(it),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
    } ?: RenderIcon(
        device,
        connectionState,
        loadingState,
        scale,
    )
}

/**
 * The category icon comes from device.category via toDeviceIcon and fills the whole 24dp × scale.
 * Unlike the colored model icons it is tinted, so loading animates its color from
 * ItemTextStyle.ICON, and an inactive section gets the DISABLED tint.
 */
@Composable
private fun RenderIcon(
    device: HomeNetworkDevice,
    connectionState: ActiveState,
    loadingState: ProcessState,
    scale: Float = 1f,
) {
    // Icon of the device category
    Icon(
        modifier = Modifier.size(24.dp*scale),
        painter = painterResource(id = device.category.toDeviceIcon().iconRes()),
        contentDescription = null,
        tint =
            if (connectionState == ActiveState.ACTIVE) {
                animateColorOnLoading(loadingState, ItemTextStyle.ICON)
            } else {
                ItemTextStyle.ICON[TileState.DISABLED]
            },
    )
}
