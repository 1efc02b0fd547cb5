/*
 * Derives a device's status decoration from its status tags: one badge icon and one short text.
 * Both functions test tags in a fixed priority order, but the two orders differ. As a result, a
 * device tagged VPN and INTERNET_LOCKED shows the VPN badge next to the internet-locked text.
 */
package de.zalriza.android.branolia.homescreen.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.home.model.HomeNetworkDevice
import app.home.model.StatusTag

/** Determines the status badge icon to show for the device's status tags, or null if none applies. */
@Composable
fun HomeNetworkDevice.getBadge(): Int? {
    return when {
        // VPN outranks every other tag, so tags GUEST and VPN give badgeVpn rather than a guest
        // badge.
        statusTags.contains(element = StatusTag.VPN) -> MenuIcons.badgeVpn
        statusTags.contains(element = StatusTag.INTERNET_LOCKED) or
            statusTags.contains(element = StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS) or
            statusTags.contains(element = StatusTag.INTERNET_LOCKED_AUTOMATIC) ->
            MenuIcons.badgeInternetLocked
        statusTags.contains(element = StatusTag.REAL_TIME_PRIORITIZED) -> MenuIcons.badgeRealTimePrioritized
        statusTags.contains(element = StatusTag.GUEST) -> {
            // A guest device gets the open-hotspot variant only when HOTSPOT_OPEN is also set.
            if (statusTags.contains(StatusTag.HOTSPOT_OPEN)) MenuIcons.badgeGuestHotspotOpen else MenuIcons.badgeGuest
        }
        else -> null
    }
}

/** Builds a comma-separated status description for the device, or null if no status applies. */
@Composable
fun HomeNetworkDevice.getStatusInfo(): String? {
    return when {
        // Each lock variant and real-time prioritization replaces the whole text with one string,
        // so guest and VPN details are dropped whenever any of them is present.
        statusTags.contains(StatusTag.INTERNET_LOCKED) ->
            stringResource(MenuStrings.statusInternetLocked)
        statusTags.contains(StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS) ->
            stringResource(MenuStrings.statusInternetLockedParentalControls)
        statusTags.contains(StatusTag.INTERNET_LOCKED_AUTOMATIC) ->
            stringResource(MenuStrings.statusInternetLockedAutomatic)
        statusTags.contains(StatusTag.REAL_TIME_PRIORITIZED) ->
            stringResource(MenuStrings.statusRealTimePrioritized)
        else -> {
            // Parts are appended in the order guest, one access mode, then VPN, each followed by
            // ", ". For example, GUEST, HOTSPOT_OPEN and VPN give those three strings joined by
            // commas.
            val sb = StringBuilder()
            if (statusTags.contains(StatusTag.GUEST)) {
                sb.append(stringResource(MenuStrings.statusGuest) + ", ")

                // Only the first matching access tag is shown, and these tags are ignored unless
                // GUEST is set.
                when {
                    statusTags.contains(StatusTag.LAN) ->
                        sb.append(stringResource(MenuStrings.statusLan) + ", ")
                    statusTags.contains(StatusTag.PASSWORD_SECURED) ->
                        sb.append(stringResource(MenuStrings.statusPasswordSecured) + ", ")
                    statusTags.contains(StatusTag.HOTSPOT_OPEN) ->
                        sb.append(stringResource(MenuStrings.statusHotspotOpen) + ", ")
                    statusTags.contains(StatusTag.HOTSPOT_OWE) ->
                        sb.append(stringResource(MenuStrings.statusHotspotOwe) + ", ")
                }
            }
            if (statusTags.contains(StatusTag.VPN)) {
                sb.append(stringResource(MenuStrings.statusVpn) + ", ")
            }
            // An empty builder means neither GUEST nor VPN was set; otherwise the text ends with
            // ", ", which is two characters long.
            if (sb.isEmpty()) {
                null
            } else {
                // drop the trailing ", "
                sb.setLength(sb.length - 2)
                sb.toString()
            }
        }
    }
}
