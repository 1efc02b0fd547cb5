package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ErrorStringIds {
    const val certificateErrorDescription = R.array.login_certificate_error_description
    const val initialSetupPasswordHint = R.array.login_initial_setup_password_hint
    const val initialSetupUsernameHint = R.array.login_initial_setup_username_hint
    const val loginErrorAuthenticated = R.array.login_error_authenticated
    const val loginErrorDefaultPassword = R.array.login_error_default_password
    const val loginErrorDefaultPasswordRepeated = R.array.login_error_default_password_repeated
    const val loginErrorGeneric = R.array.login_error_generic
    const val loginErrorInvalidPassword = R.array.login_error_invalid_password
    const val loginErrorLocked = R.array.login_error_locked
    const val loginErrorNoMatchingUser = R.array.login_error_no_matching_user
    const val loginErrorNoNetwork = R.array.login_error_no_network
    const val loginErrorTimeout = R.array.login_error_timeout
    const val noLoginMessage = R.array.login_no_login_message
    const val oldOsAppSetupDescription = R.array.login_old_os_app_setup_description
    const val oldOsFeatureSetupDescription = R.array.login_old_os_feature_description
    const val pushButtonMessage = R.array.login_push_button_message
    const val statusLimitedNetwork = R.array.status_limited_network
    const val statusOldOs = R.array.status_old_os
    const val statusTr64Disabled = R.array.status_tr64_disabled
    const val statusUpnpDisabled = R.array.status_upnp_disabled
    const val tr64DisabledDescription = R.array.tr64_disabled_description
    const val upnpDisabledDescription = R.array.upnp_disabled_description
}
