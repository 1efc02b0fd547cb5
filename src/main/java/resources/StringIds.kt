/*
 * Gives string resource ids under the names their callers use. Each field is a const val set from
 * R.string, so Kotlin inlines the id at each use site. Several names differ from their resource,
 * and some pairs share one id, so the resource column is what decides the text shown.
 */
package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object StringIds {
    /**
     * f1 holds the same id as header_devices below, so both names show one text; pointing one
     * elsewhere leaves the other on R.string.header_devices.
     */
    const val f1 = R.string.header_devices
    /**
     * F3 holds the same id as header_groups below.
     */
    const val F3 = R.string.header_groups
    const val boxLoginErrorMessage = R.string.box_login_error_message
    const val boxLoginErrorTitle = R.string.box_login_error_title
    const val boxSearchDescription = R.string.box_search_description
    /**
     * This maps to action_cancel, not to a resource named cancel; dismiss below maps to
     * action_dismiss the same way.
     */
    const val cancel = R.string.action_cancel
    const val cipherMigrationExplanationMessage = R.string.cipher_migration_explanation_message
    const val cipherMigrationExplanationTitle = R.string.cipher_migration_explanation_title
    const val cipherMigrationFailedMessage = R.string.cipher_migration_failed_message
    const val cipherMigrationFailedTitle = R.string.cipher_migration_failed_title
    /**
     * The snake_case fields from here on keep their resource's name unchanged, while the camelCase
     * ones rename it.
     */
    const val common_time_delta_now = R.string.common_time_delta_now
    const val connection_state_view_client_ethernet = R.string.connection_state_view_client_ethernet
    const val connection_state_view_client_wlan = R.string.connection_state_view_client_wlan
    const val connection_state_view_connection_status_title = R.string.connection_state_view_connection_status_title
    const val connection_state_view_delta_text = R.string.connection_state_view_delta_text
    const val connection_state_view_ethernet = R.string.connection_state_view_ethernet
    const val connection_state_view_lte_connected = R.string.connection_state_view_lte_connected
    const val connection_state_view_lte_connecting = R.string.connection_state_view_lte_connecting
    const val connection_state_view_not_connected = R.string.connection_state_view_not_connected
    const val connection_state_view_offline_state = R.string.connection_state_view_offline_state
    const val connection_state_view_vpn_connected = R.string.connection_state_view_vpn_connected
    const val connection_state_view_wlan = R.string.connection_state_view_wlan
    const val connection_state_view_wlan_vpn_connected = R.string.connection_state_view_wlan_vpn_connected
    const val connection_state_view_wlan_vpn_connecting = R.string.connection_state_view_wlan_vpn_connecting
    const val dismiss = R.string.action_dismiss
    const val header_devices = R.string.header_devices
    const val header_groups = R.string.header_groups
    /**
     * This is a camelCase rename of invalid_credentials, like the other camelCase fields that drop
     * the resource's underscores.
     */
    const val invalidCredentials = R.string.invalid_credentials
    const val migrateButton = R.string.migrate_button
    const val noTemplatesError = R.string.no_templates_error
    const val offline_message = R.string.offline_message
    const val open_wifitoggle_settings = R.string.open_wifitoggle_settings
    const val passwordIncorrectHint = R.string.password_incorrect_hint
    const val privacyStatement = R.string.privacy_statement
    const val processQrCodeData = R.string.process_qr_code_data
    const val resetAppButton = R.string.reset_app_button
    const val saving_photo = R.string.saving_photo
    const val searchFinished = R.string.search_finished
    const val switch_safety_message = R.string.switch_safety_message
    /**
     * The _confirm suffix of the resource is dropped from this name, so it is the only
     * switch_safety field whose name and resource differ.
     */
    const val switch_safety_title = R.string.switch_safety_title_confirm
    const val switch_state_off = R.string.switch_state_off
    const val switch_state_on = R.string.switch_state_on
    const val vpnSwitchLabel = R.string.vpn_switch_label
    const val vpnSwitchUnavailable = R.string.vpn_switch_unavailable
    const val widget_no_device = R.string.widget_no_device
    const val wifi_title = R.string.wifi_title
    /**
     * This one and the three wifitoggle fields below keep their resource names as they are.
     */
    const val wifitoggle_acknowledgment_failed_erroneous_device = R.string.wifitoggle_acknowledgment_failed_erroneous_device
    const val wifitoggle_confirmation_wifi_turned_on = R.string.wifitoggle_confirmation_wifi_turned_on
    const val wifitoggle_confirmation_wifi_turned_on_guest = R.string.wifitoggle_confirmation_wifi_turned_on_guest
    const val wifitoggle_dialog_title = R.string.wifitoggle_dialog_title
}
