/*
 * Each const val copies an R.id value under a camelCase name and is inlined at its use sites, so
 * the R field must stay a compile-time constant.
 */
package xe

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ViewIds {
    /**
     * addTelbeViaItem, manageTelbeViaItem, telbeViaItem and telbeViaList point to ids spelled with
     * box rather than telbeVia; renaming such an R id means changing its line here too.
     */
    const val addTelbeViaItem = R.id.add_box_item
    const val comfortItem = R.id.comfort_item
    const val connectionStateView = R.id.connection_state_view
    const val currentUsedBoxName = R.id.current_used_box_name
    const val feedbackItem = R.id.feedback_item
    const val flipper = R.id.flipper
    const val headerContainer = R.id.header_container
    const val homeNetworkItem = R.id.home_network_item
    const val logoView = R.id.logo_view
    const val manageContainer = R.id.manage_container
    const val manageTelbeViaItem = R.id.manage_box_item
    const val menuItemsContainer = R.id.menu_items_container
    const val nasItem = R.id.nas_item
    const val root = R.id.root
    const val settingsItem = R.id.settings_item
    const val smartHomeItem = R.id.smart_home_item
    const val statusIconOne = R.id.status_icon_one
    const val statusIconTwo = R.id.status_icon_two
    const val telbeViaItem = R.id.box_item
    const val telbeViaList = R.id.box_list
    const val templateName = R.id.template_name
    const val timelineItem = R.id.timeline_item
}
