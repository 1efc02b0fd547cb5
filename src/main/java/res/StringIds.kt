package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object StringIds {
    const val CONNECTION_FAILED = R.string.box_search_connection_failed
    const val RETRY = R.string.action_retry
    const val certificateErrorButton = R.string.login_certificate_error_button
    const val fallbackAppLink = R.string.login_fallback_app_link
    const val limitedAccessButton = R.string.login_limited_access_button
    const val loginErrorTitle = R.string.login_error_title
    const val loginErrorTitleAlternative = R.string.login_error_title_alternative
    const val noPasswordLoginButton = R.string.login_no_password_button
    const val oldOsButton = R.string.login_old_os_button
    const val secondaryButton = R.string.login_secondary_button
    const val statusGateway = R.string.status_gateway_text
    const val statusNeedsSetup = R.string.status_needs_setup
    const val unrecognizedLoginMessage = R.string.login_unrecognized_message
    const val widget_no_thermostats_available = R.string.widget_no_thermostats_available
    const val widget_temperature_current = R.string.widget_temperature_current
    const val widget_temperature_target = R.string.widget_temperature_target
}
