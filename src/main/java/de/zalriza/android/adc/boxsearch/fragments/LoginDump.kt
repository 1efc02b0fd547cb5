/*
 * Immutable record of login state: the retry and user counts, the authentication type, and
 * nullable flags about the user, auto-login and the box password.
 */
package de.zalriza.android.adc.boxsearch.fragments

import app.login.result.AuthenticationType

data class LoginDump(
    val retryCount: Int,
    val userCount: Int,
    val loginType: AuthenticationType?,
    val isFritzUser: Boolean?,
    val isLastUsedUser: Boolean?,
    val userSelectionVisible: Boolean?,
    val boxHasDefaultPassword: Boolean?,
    val autoLogin: Boolean?,
    val isSamplePassword: Boolean?,
    val isWifiKeyPattern: Boolean?,
    val isFactoryPasswordPattern: Boolean?,
)
