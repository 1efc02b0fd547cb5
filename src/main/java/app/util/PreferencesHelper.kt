/*
 * Reads and writes three app flags in the default shared preferences: a count of wrong password
 * entries, whether the contacts permission was refused with never-ask-again, and whether the
 * read-contacts card is shown. Each public getter and setter is tied to one fixed key and calls a
 * private typed helper.
 */
package app.util

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager

object PreferencesHelper {

    fun getPasswordIncorrectCount(context: Context): Int {
        return getIntPref(context, "password_input_incorrect_count", 0)
    }

    fun isContactPermissionNeverAskAgain(context: Context): Boolean {
        return getBooleanPref(context, "read_contact_permission_never_ask_again_state", false)
    }

    fun isReadContactCardVisible(context: Context): Boolean {
        // Defaults to true, so the card counts as visible until it is explicitly hidden.
        return getBooleanPref(context, "is_read_contact_card_visible", true)
    }

    /**
     * Calling this without a count resets the counter to 0.
     */
    fun setPasswordIncorrectCount(context: Context, newCount: Int = 0) {
        putIntPref(context, "password_input_incorrect_count", newCount)
    }

    fun setReadContactCardVisible(context: Context, isVisible: Boolean) {
        putBooleanPref(context, "is_read_contact_card_visible", isVisible)
    }

    fun setContactPermissionNeverAskAgain(context: Context, neverAskAgain: Boolean) {
        putBooleanPref(context, "read_contact_permission_never_ask_again_state", neverAskAgain)
    }

    private fun getBooleanPref(context: Context, key: String, defValue: Boolean): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue)
    }

    private fun getIntPref(context: Context, key: String, defValue: Int): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue)
    }

    private fun putBooleanPref(context: Context, key: String, neverAskAgain: Boolean) {
        // The core-ktx edit block applies the change asynchronously by default, so it doesn't
        // block the caller.
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putBoolean(key, neverAskAgain)
        }
    }

    private fun putIntPref(context: Context, key: String, value: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putInt(key, value)
        }
    }
}
