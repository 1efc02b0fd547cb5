package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ViewIds {
    const val accountField = R.id.account_field
    const val actionView = R.id.action_view
    const val passwordField = R.id.password_field
    const val passwordLayout = R.id.password_input_layout
    const val widget_device_list = R.id.widget_device_list
    const val widget_temperature_container = R.id.widget_temperature_container
    const val widget_temperature_content = R.id.widget_temperature_content
    const val widget_temperature_loading = R.id.widget_temperature_loading
    const val widget_temperature_name = R.id.widget_temperature_name
    const val widget_temperature_type = R.id.widget_temperature_type
    const val widget_temperature_unit = R.id.widget_temperature_unit
    const val widget_temperature_value = R.id.widget_temperature_value
}
