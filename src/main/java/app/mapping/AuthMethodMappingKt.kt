/*
 * Converts a LoginHelper.LoginType to the AuthenticationType of the same name, and the else branch
 * maps every other login type to UNKNOWN.
 */
package app.mapping

import app.cyvibex.LoginHelper
import app.login.result.AuthenticationType

fun LoginHelper.LoginType.toAuthMethod() = when (this) {
	LoginHelper.LoginType.NONE -> AuthenticationType.NONE
	LoginHelper.LoginType.PASSWORD -> AuthenticationType.PASSWORD
	LoginHelper.LoginType.USER_NAME_AND_PASSWORD -> AuthenticationType.USER_NAME_AND_PASSWORD
	LoginHelper.LoginType.PUSH_BUTTON -> AuthenticationType.PUSH_BUTTON
	else -> AuthenticationType.UNKNOWN
}
