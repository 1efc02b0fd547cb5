/*
 * Collects drawable resource ids for the home screen in one object, in three groups: device
 * category icons, status badges shown on a device, and the icons of the device menu's actions.
 * Callers refer to MenuIcons members rather than to R.drawable names. Each member is a plain val
 * holding one id, and no member is worked out from another. A new icon needs both a drawable with
 * the matching ic_hs_ name and an entry in the right group.
 */
package de.zalriza.android.branolia.homescreen.ui

/**
 * The home screen's icons: device categories, status badges and the device menu's actions.
 */
object MenuIcons {
    // device categories
    val deviceNoCategory = R.drawable.ic_hs_device_no_category
    val deviceController = R.drawable.ic_hs_device_controller
    val deviceButton = R.drawable.ic_hs_device_button
    val deviceDoorbellIntercom = R.drawable.ic_hs_device_doorbell_intercom
    val deviceFan = R.drawable.ic_hs_device_fan
    val deviceHeater = R.drawable.ic_hs_device_heater
    val deviceLamp = R.drawable.ic_hs_device_lamp
    val deviceMonitor = R.drawable.ic_hs_device_monitor
    val deviceMotionDetector = R.drawable.ic_hs_device_motion_detector
    val deviceRobot = R.drawable.ic_hs_device_robot
    val deviceSetTopBox = R.drawable.ic_hs_device_set_top_box
    val deviceShutter = R.drawable.ic_hs_device_shutter
    val deviceSmartCamera = R.drawable.ic_hs_device_smart_camera
    val deviceSmartLock = R.drawable.ic_hs_device_smart_lock
    val deviceSmartSpeaker = R.drawable.ic_hs_device_smart_speaker
    val deviceSocket = R.drawable.ic_hs_device_socket
    /**
     * deviceGeneric, deviceOther and deviceNoCategory are three separate drawables. Choosing
     * between them changes which icon a device gets.
     */
    val deviceGeneric = R.drawable.ic_hs_device_generic
    val deviceLandlinePhone = R.drawable.ic_hs_device_landline_phone
    val deviceIpPhone = R.drawable.ic_hs_device_ip_phone
    val deviceCircuitBoard = R.drawable.ic_hs_device_circuit_board
    val deviceLaptop = R.drawable.ic_hs_device_laptop
    val deviceNasStorage = R.drawable.ic_hs_device_nas_storage
    val deviceNetworkSwitch = R.drawable.ic_hs_device_network_switch
    val devicePrinter = R.drawable.ic_hs_device_printer
    val deviceSmartphone = R.drawable.ic_hs_device_smartphone
    val deviceSmartwatch = R.drawable.ic_hs_device_smartwatch
    val deviceTablet = R.drawable.ic_hs_device_tablet
    val deviceUsbStick = R.drawable.ic_hs_device_usb_stick
    /**
     * deviceOtherRouter has its own drawable, apart from deviceNetworkSwitch and deviceOther.
     */
    val deviceOtherRouter = R.drawable.ic_hs_device_other_router
    val deviceOther = R.drawable.ic_hs_device_other

    // status badges
    val badgeVpn = R.drawable.ic_hs_badge_vpn
    /**
     * Each badge is one id. Variants of a state, such as the kinds of internet lock texts in
     * MenuStrings, share no badge of their own here.
     */
    val badgeInternetLocked = R.drawable.ic_hs_badge_internet_locked
    val badgeRealTimePrioritized = R.drawable.ic_hs_badge_realtime_prioritized
    val badgeGuest = R.drawable.ic_hs_badge_guest
    val badgeGuestHotspotOpen = R.drawable.ic_hs_badge_guest_hotspot_open

    // device menu
    val addOnlineTime = R.drawable.ic_hs_menu_add_online_time
    val lockInternet = R.drawable.ic_hs_menu_lock_internet
    /**
     * Only lockInternet and realtimePrio have a disabled variant among the menu icons, so the
     * other actions have no greyed drawable in this object.
     */
    val lockInternetDisabled = R.drawable.ic_hs_menu_lock_internet_disabled
    val realtimePrio = R.drawable.ic_hs_menu_realtime_prio
    val realtimePrioDisabled = R.drawable.ic_hs_menu_realtime_prio_disabled
    val renameDevice = R.drawable.ic_hs_menu_rename_device
    val networkDevices = R.drawable.ic_hs_menu_network_devices
}
