/*
 * Gives view ids under the names their callers use. Each field is a const val inlined at its use
 * sites. Some keep the resource's snake_case name and others rename it to camelCase.
 */
package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ViewIds {
    const val action_crop = R.id.action_crop
    const val box_spinner = R.id.box_spinner
    const val connection_state_view_connection_text = R.id.connection_state_view_connection_text
    const val connection_state_view_delta_text = R.id.connection_state_view_delta_text
    /**
     * The camelCase fields (contentContainer, editPassword, fragmentContainer and the like) point
     * to snake_case ids of the same words.
     */
    const val contentContainer = R.id.content_container
    const val crop_view = R.id.crop_view
    const val editPassword = R.id.edit_password
    const val editUsername = R.id.edit_username
    const val empty_view = R.id.empty_view
    const val fragmentContainer = R.id.fragment_container
    const val progressBar = R.id.progress_bar
    const val recycler_view = R.id.recycler_view
    const val save_button = R.id.save_button
    const val textMessage = R.id.text_message
    const val widget_background = R.id.widget_background
    const val widget_container = R.id.widget_container
    const val widget_name = R.id.widget_name
    const val widget_state_flipper = R.id.widget_state_flipper
    const val widget_title = R.id.widget_title
}
