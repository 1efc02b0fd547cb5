/*
 * Builds the action menu for one device tile in the home screen's network section, choosing from
 * the device's status tags which actions appear and how they are labelled.
 * NetworkSectionDeviceItemMenu works out three visibility flags, picks full or content width from
 * the font scale, and emits rows through the private NetworkSectionDeviceItemMenuItem. That helper
 * maps an enabled flag to a TileState, which sets the icon and text colours. Every row runs its
 * caller-supplied action and then onDismiss, so the menu closes after each choice. The menu is
 * always drawn expanded, and the expanded parameter only enables or disables rows.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle
import de.zalriza.android.branolia.homescreen.ui.MenuIcons
import de.zalriza.android.branolia.homescreen.ui.MenuStrings
import de.zalriza.android.branolia.homescreen.ui.TileState
import app.home.model.HomeNetworkDevice
import app.home.model.StatusTag
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import theme.AppTheme

@Composable
fun NetworkSectionDeviceItemMenu(
    device: HomeNetworkDevice,
    expanded: Boolean,
    onDismiss: () -> Unit,
    onAddOnlineTimeClicked: () -> Unit,
    onLockInternetClicked: () -> Unit,
    onRealtimePrioClicked: () -> Unit,
    onRenameDeviceClicked: () -> Unit,
    onShowNetworkDevicesClicked: () -> Unit,
) {
    // Extra online time needs both support for it and an active parental-controls lock, and is
    // refused for powerline, repeater and gateway devices. For example, tags
    // {SUPPORTS_EXTRA_ONLINE_TIME_ADDING, INTERNET_LOCKED_PARENTAL_CONTROLS} give true, and adding
    // REPEATER makes it false.
    val canAddOnlineTime =
        device.hasStatusTag(StatusTag.SUPPORTS_EXTRA_ONLINE_TIME_ADDING) && device.hasStatusTag(
            StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS
        ) && !device.hasStatusTag(StatusTag.POWERLINE) && !device.hasStatusTag(
            StatusTag.REPEATER
        ) && !device.hasStatusTag(StatusTag.GATEWAY)

    // Lock and unlock are hidden for guest devices as well as for the three infrastructure kinds.
    val canLockInternet = !device.hasStatusTag(StatusTag.GUEST) && !device.hasStatusTag(
        StatusTag.POWERLINE
    ) && !device.hasStatusTag(StatusTag.REPEATER) && !device.hasStatusTag(StatusTag.GATEWAY)

    // Only the infrastructure kinds are excluded here, so guest devices still get the realtime
    // row.
    val canPrioritizeRealtime =
        !device.hasStatusTag(StatusTag.POWERLINE) && !device.hasStatusTag(StatusTag.REPEATER) && !device.hasStatusTag(
            StatusTag.GATEWAY
        )

    // From a font scale of 1.5 on, the menu spans the full width.
    val isFontScaleIncreased =
        LocalConfiguration.current.fontScale >= 1.5f

    // Below a font scale of 1.5 the bare Modifier leaves the width to the menu's content.
    val width = if (isFontScaleIncreased) {
        Modifier.fillMaxWidth()
    } else {
        Modifier
    }

    DropdownMenu(
        expanded = true,
        onDismissRequest = { onDismiss() },
        modifier = width,
        containerColor = AppTheme.colors.surface,
    ) {
        if (canAddOnlineTime) {
            NetworkSectionDeviceItemMenuItem(
                enabled = expanded,
                title = MenuStrings.addOnlineTime,
                onClick = {
                    onAddOnlineTimeClicked(); onDismiss()
                },
                icon = MenuIcons.addOnlineTime,
            )
        }

        // One callback serves both directions: a device tagged INTERNET_LOCKED shows the unlock
        // title, and any other device shows the lock title.
        if (canLockInternet) {
            NetworkSectionDeviceItemMenuItem(
                enabled = expanded,
                title = if (device.hasStatusTag(StatusTag.INTERNET_LOCKED)) MenuStrings.unlockInternet else MenuStrings.lockInternet,
                onClick = {
                    onLockInternetClicked(); onDismiss()
                },
                icon = if (expanded) MenuIcons.lockInternet else MenuIcons.lockInternetDisabled,
                iconFilter = if (expanded) {
                    // Compose's Icon applies no colour filter for Color.Unspecified, so the
                    // enabled drawable keeps its own colours.
                    Color.Unspecified
                } else {
                    // A disabled row swaps to the disabled drawable and tints it with the disabled
                    // icon colour, overriding the helper's state-based default.
                    ItemTextStyle.ICON.get(TileState.DISABLED)
                },
            )
        }
        // The title flips on REAL_TIME_PRIORITIZED in the same way as the lock row.
        if (canPrioritizeRealtime) {
            NetworkSectionDeviceItemMenuItem(
                enabled = expanded,
                title = if (device.hasStatusTag(StatusTag.REAL_TIME_PRIORITIZED)) MenuStrings.removeRealtimePrioritization else MenuStrings.prioritizeRealtime,
                onClick = {
                    onRealtimePrioClicked(); onDismiss()
                },
                icon = if (expanded) MenuIcons.realtimePrio else MenuIcons.realtimePrioDisabled,
                iconFilter = if (expanded) {
                    Color.Unspecified
                } else {
                    ItemTextStyle.ICON.get(TileState.DISABLED)
                },
            )
        }

        // Renaming is offered for every device whatever its tags, but it is still enabled only by
        // expanded.
        NetworkSectionDeviceItemMenuItem(
            enabled = expanded,
            title = MenuStrings.renameDevice,
            onClick = {
                onRenameDeviceClicked(); onDismiss()
            },
            icon = MenuIcons.renameDevice,
        )

        // This row is enabled even when expanded is false, so the device list stays reachable.
        NetworkSectionDeviceItemMenuItem(
            enabled = true,
            title = MenuStrings.showNetworkDevices,
            onClick = { onShowNetworkDevicesClicked(); onDismiss() },
            icon = MenuIcons.networkDevices,
        )
    }
}

/**
 * Renders one menu row from a string resource id and a drawable resource id, and limits the label
 * to two lines.
 */
@Composable
private fun NetworkSectionDeviceItemMenuItem(
    enabled: Boolean,
    title: Int,
    onClick: () -> Unit,
    icon: Int,
    iconFilter: Color? = null,
) {
    // A single state drives both the text colour and the default icon tint, so a disabled row
    // greys out both together.
    val state = if (enabled) TileState.IDLE else TileState.DISABLED
    // A non-null iconFilter replaces the state-based tint, and null falls back to
    // ItemTextStyle.ICON for the current state.
    DropdownMenuItem(onClick = onClick, enabled = enabled, leadingIcon = {
        Icon(
            painter = painterResource(
                id = icon
            ),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = iconFilter ?: ItemTextStyle.ICON.get(
                state = state,
            )
        )
    }, modifier = Modifier.padding(vertical = 2.dp), text = {
        fdsBody1Regular(
            text = stringResource(title),
            color = ItemTextStyle.BODY1.get(
                state = state,
            ),
            padding = PaddingValues(0.dp),
            maxLines = 2,
        )
    })
}
