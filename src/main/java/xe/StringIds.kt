/*
 * Each const val copies an R.string id and is inlined where used, which compiles only while those
 * R fields are compile-time constants.
 */
package xe

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object StringIds {
    const val drawerClose = R.string.drawer_close
    const val drawerOpen = R.string.drawer_open
    const val error_device_not_found = R.string.error_device_not_found
    const val error_unexpected = R.string.error_unexpected
    const val smart_home_actor_disable = R.string.smart_home_actor_disable
    const val smart_home_actor_enable = R.string.smart_home_actor_enable
    const val smart_home_toggle_message = R.string.smart_home_toggle_message
    const val smart_home_toggle_title = R.string.smart_home_toggle_title
    /**
     * toastError and toastSuccess point to the template_toast_ resources; the snake_case constants
     * above keep the resource's own name.
     */
    const val toastError = R.string.template_toast_error
    const val toastSuccess = R.string.template_toast_success
}
