/*
 * Collects string resource ids for the home screen in one object: the network section's title and
 * empty state, the quick actions, the status texts of a device, and the device menu with its
 * rename dialog. Each member is a plain val holding one id.
 */
package de.zalriza.android.branolia.homescreen.ui

/**
 * The home screen's texts: the network section, the device states and the device menu.
 */
object MenuStrings {
    val networkSectionTitle = R.string.hs_network_section_title
    val emptyStateLabel = R.string.hs_empty_state_label
    val myDeviceBadgeLabel = R.string.hs_my_device_badge_label

    // quick actions
    val setupTitle = R.string.hs_setup_title
    /**
     * The offline hint has an active and an inactive text, matching the same-named active and
     * inactive icons in HomeScreenIcons.
     */
    val offlineHintActive = R.string.hs_offline_hint_active
    val offlineHintInactive = R.string.hs_offline_hint_inactive

    // device states
    val statusInternetLocked = R.string.hs_status_internet_locked
    /**
     * Besides the plain locked status, there are separate texts for a lock by parental controls
     * and an automatic lock.
     */
    val statusInternetLockedParentalControls = R.string.hs_status_internet_locked_parental_controls
    val statusInternetLockedAutomatic = R.string.hs_status_internet_locked_automatic
    val statusRealTimePrioritized = R.string.hs_status_realtime_prioritized
    val statusGuest = R.string.hs_status_guest
    val statusLan = R.string.hs_status_lan
    val statusPasswordSecured = R.string.hs_status_password_secured
    val statusHotspotOpen = R.string.hs_status_hotspot_open
    /**
     * A hotspot is described either as open or as OWE, with one text for each.
     */
    val statusHotspotOwe = R.string.hs_status_hotspot_owe
    val statusVpn = R.string.hs_status_vpn

    // device menu and renaming
    val addOnlineTime = R.string.hs_add_online_time
    val lockInternet = R.string.hs_lock_internet
    val unlockInternet = R.string.hs_unlock_internet
    val prioritizeRealtime = R.string.hs_prioritize_realtime
    val removeRealtimePrioritization = R.string.hs_remove_realtime_prioritization
    val renameDevice = R.string.hs_rename_device
    val showNetworkDevices = R.string.hs_show_network_devices
    val renameDeviceTitle = R.string.hs_rename_device_title
    val deviceNameLabel = R.string.hs_device_name_label
    val rename = R.string.hs_rename
    val cancel = R.string.hs_cancel
    /**
     * These are only the error messages for an empty and a too-long name; this object holds no
     * length limit and does no check.
     */
    val errorNameEmpty = R.string.hs_error_name_empty
    val errorNameTooLong = R.string.hs_error_name_too_long
}
