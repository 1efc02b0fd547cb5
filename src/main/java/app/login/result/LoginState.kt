/*
 * Closed set of login outcomes: invalid credentials also report whether the box still has its
 * default password, and SSL failures carry their error data.
 */
package app.login.result

import ssl.SslErrorDataHolder

sealed class LoginState {
    object Authenticated : LoginState()
    object Locked : LoginState()
    data class InvalidUserOrPassword(val boxHasDefaultPassword: Boolean) : LoginState()
    object Timeout : LoginState()
    data class SslError(val dataHolder: SslErrorDataHolder) : LoginState()
    object NoNetwork : LoginState()
    object ServerError : LoginState()
    object Cancelled : LoginState()
    object Unrecognized : LoginState()
}
