package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object LayoutIds {
    const val logActivity = R.layout.log_activity
    const val logListEntry = R.layout.log_list_entry
    const val widget_temperature = R.layout.widget_temperature
    const val activity_widget_temperature_configuration = R.layout.activity_widget_temperature_configuration
}
