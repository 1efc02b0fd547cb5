/*
 * Decides which login a dialog must offer and fetches the user list, both by querying the box
 * client's config service. Any exception becomes a neutral result, UNKNOWN or an empty list, so
 * callers never see a throw. LoginType.convert maps the local enum onto CommonLoginType.
 */
package de.zalriza.android.one.fragments.dialogs.logindialog

import client.FritzBoxClient
import de.zalriza.android.fundamentals.boxsearch.api.models.UserData
import de.zalriza.android.fundamentals.logger.Logger
import login.CommonLoginType

object LoginHelper {

    fun requestLoginType(telbeViaClient: FritzBoxClient): LoginType {
        try {
            val anonymousLoginResponse = telbeViaClient.getBoxConfigService().getAnonymousLogin()
            // Push-button login wins; without a user name either a password or nothing is required
            return if (anonymousLoginResponse.isPushButtonLoginEnabled() == true) {
                LoginType.PUSH_BUTTON
            } else if (anonymousLoginResponse.isAnonymousLoginEnabled()) {
                // The second service call is made only when anonymous login is enabled.
                if (telbeViaClient.getBoxConfigService().isPasswordRequired()) {
                    LoginType.PASSWORD
                } else {
                    LoginType.NONE
                }
            } else {
                LoginType.USER_NAME_AND_PASSWORD
            }
        } catch (e: Exception) {
            // An exception from either service call is logged here, and control then falls through
            // to UNKNOWN.
            Logger.error("LoginHelper", "Error requesting login type", e)
        }
        // Reached only after an exception, because every branch above returns.
        return LoginType.UNKNOWN
    }

    fun requestUserList(telbeViaClient: FritzBoxClient): List<UserData> {
        try {
            val userList = telbeViaClient.getBoxConfigService().getUserList()
            val userNames = userList.getUserNames()
            // Each entry carries its name and last-user flag, in the service's order.
            return userNames.map { UserData(it.name, it.isLastUser()) }
        } catch (e: Exception) {
            // A failure gives the same result as a box with no users.
            return emptyList()
        }
    }


    enum class LoginType {
        NONE, PASSWORD, USER_NAME_AND_PASSWORD, PUSH_BUTTON, UNKNOWN;

        fun convert(): CommonLoginType {
            return when (this) {
                NONE -> CommonLoginType.NONE
                PASSWORD -> CommonLoginType.PASSWORD
                USER_NAME_AND_PASSWORD -> CommonLoginType.USER_NAME_AND_PASSWORD
                PUSH_BUTTON -> CommonLoginType.PUSH_BUTTON
                else -> CommonLoginType.UNKNOWN
            }
        }
    }
}
