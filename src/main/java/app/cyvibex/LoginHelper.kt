/*
 * Asks a FritzBoxClient's configuration API how login works and which users exist. Each method
 * catches any Exception and returns a fallback value instead of throwing.
 */
package app.cyvibex

import app.network.soap.LanSecurityService
import client.FritzBoxClient

import de.zalriza.android.adc.boxutils.models.UserData
import de.zalriza.android.fundamentals.logger.Logger

object LoginHelper {

    enum class LoginType {
        NONE,
        PASSWORD,
        USER_NAME_AND_PASSWORD,
        PUSH_BUTTON,
        UNKNOWN,
    }

    /**
     * The result of getAnonymousLogin is ignored; support means only that the call did not throw.
     */
    fun isLoginSupported(telbeViaClient: FritzBoxClient): Boolean {
        return try {
            telbeViaClient.boxConfigApi.getAnonymousLogin()
            true
        } catch (e: Exception) {
            false
        }
    }

    fun getLoginType(telbeViaClient: FritzBoxClient): LoginType {
        return try {
            val anonymousLoginInfo = telbeViaClient.boxConfigApi.getAnonymousLogin()
            // Button login is checked before anonymous login, and a null value counts as disabled.
            if (anonymousLoginInfo.getButtonLoginEnabled() == true) {
                LoginType.PUSH_BUTTON
            } else if (anonymousLoginInfo.isAnonymousLoginEnabled) {
                // A failure in this LAN check is also caught below and gives UNKNOWN.
                if (LanSecurityService(telbeViaClient.soapClient).isLanConfigSecure()) {
                    LoginType.PASSWORD
                } else {
                    LoginType.NONE
                }
            } else {
                LoginType.USER_NAME_AND_PASSWORD
            }
        } catch (e: Exception) {
            Logger.error("LoginHelper", "Error requesting login type", e)
            LoginType.UNKNOWN
        }
    }

    fun getUserNames2(telbeViaClient: FritzBoxClient): List<UserData> {
        return try {
            telbeViaClient.boxConfigApi.getUserList().getUserNames().map { user ->
                UserData(user.name, user.isLastUser)
            }
        } catch (e: Exception) {
            // Callers cannot tell a failed request from a box with no users.
            emptyList()
        }
    }
}
