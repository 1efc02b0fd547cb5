package connection

import de.zalriza.android.branolia2.R

/**
 * The views and menu items of the network device card: the list of the device's group and the
 * items of its menu (app.connection.ui.MenuIcons).
 */
object MenuIds {
    val group_list_view_id = R.id.groupListView
    val internet_lock_item_a = R.id.nd_card_menu_lock_internet
    val internet_lock_item_b = R.id.nd_card_menu_unlock_internet
    val realtime_item_a = R.id.nd_card_menu_enable_realtime_priority
    val realtime_item_b = R.id.nd_card_menu_disable_realtime_priority
    val primary_action_item = R.id.nd_card_menu_rename_device
    val secondary_action_item = R.id.nd_card_menu_add_ticket
}
