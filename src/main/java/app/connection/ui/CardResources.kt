package app.connection.ui

/** Texts of the network device card. */
object CardStrings {
    val actionButton = R.string.nd_card_action_button
    val meshHintButton = R.string.nd_card_mesh_hint_button
    val weakConnectionHintButton = R.string.nd_card_weak_connection_hint_button
    val lockedEntirely = R.string.nd_card_locked_entirely
    val lockedByProfile = R.string.nd_card_locked_by_profile
    val meshed = R.string.nd_card_meshed
    val meshable = R.string.nd_card_meshable
}

/** Colours of the network device card. */
object CardColors {
    val defaultIconTint = R.color.nd_card_default_icon_tint
    val locked = R.color.nd_card_locked
    val unlocked = R.color.nd_card_unlocked
}

/** Drawables of the network device card's internet lock. */
object ButtonLayouts {
    val locked = R.drawable.ic_nd_card_locked
    val unlocked = R.drawable.ic_nd_card_unlocked
}

/** The network device card's menu. */
object MenuStrings {
    val deviceMenu = R.menu.nd_card_device_menu
}

/** The items of the network device card's menu. */
object MenuIcons {
    val meshInfo = R.id.nd_card_menu_mesh_info
    val lockInternet = R.id.nd_card_menu_lock_internet
    val unlockInternet = R.id.nd_card_menu_unlock_internet
    val enableRealtimePriority = R.id.nd_card_menu_enable_realtime_priority
    val disableRealtimePriority = R.id.nd_card_menu_disable_realtime_priority
    val renameDevice = R.id.nd_card_menu_rename_device
    val addTicket = R.id.nd_card_menu_add_ticket
}
