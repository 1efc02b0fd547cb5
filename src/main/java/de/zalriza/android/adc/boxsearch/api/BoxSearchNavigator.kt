/*
 * Declares the actions the box search flow asks its host to perform, from starting and stopping
 * the search, Wi-Fi connection and URL opening through to box login. Results come back through
 * callbacks rather than return values: login reports success or a LoginState failure, and the
 * login parameter and box info lookups hand their results to the given lambdas.
 */
package de.zalriza.android.adc.boxsearch.api

import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.adc.boxutils.models.UserData
import app.login.result.AuthenticationType
import app.login.result.LoginState
import app.product.type.ProductType

/**
 * Interface that defines the available actions of the Box Search.
 */
interface BoxSearchNavigator {
    fun startBoxSearch()

    fun startQuadeTix()

    fun connectWifi(wifiSsid: String, wifiPassword: String?)

    fun openUrl(url: String)

    fun loginToBox(
        selectedBox: BoxInfo,
        userName: String,
        password: CharSequence,
        fritzProductType: ProductType,
        onLoginSuccessful: () -> Unit,
        onLoginFailed: (LoginState) -> Unit
    )

    /**
     * Takes the same parameters as loginToBox plus whether the password should be remembered.
     */
    fun loginToBoxRememberingPassword(
        selectedBox: BoxInfo,
        userName: String,
        password: CharSequence,
        fritzProductType: ProductType,
        onLoginSuccessful: () -> Unit,
        onLoginFailed: (LoginState) -> Unit,
        rememberPassword: Boolean
    )

    fun finishBoxSearch()

    fun goBack()

    /**
     * Method to get login parameters
     */
    fun fetchLoginParameters(
        ipAddress: String,
        onLoginParameters: (AuthenticationType, List<UserData>) -> Unit
    )

    /**
     * Stop the ongoing box search
     */
    fun stopSearch()

    fun fetchBoxInfo(evmeTro: String, onResult: (BoxInfo) -> Unit)

    fun showLoginScreen()

    fun showSetUpTypeSelection()
}
