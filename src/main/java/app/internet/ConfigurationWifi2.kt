/*
 * Presents Wi-Fi setup as CredentialState, returning the network name as username, while the
 * password is itself a public constructor property readable directly.
 */
package app.internet

import device.info.CredentialState
import device.info.StepStatus

data class ConfigurationWifi2(
    private val setupState: StepStatus,
    private val ssid: String?,
    override val password: String?
) : CredentialState {
    override val status: StepStatus get() = setupState
    override val username: String? get() = ssid

    // Credentials are masked so they never end up in logs.
    override fun toString(): String =
        ConfigurationWifi2::class.java.simpleName + " \nsetupState= " + status + " \nssid= SECRET \npassword= SECRET \n"
}
