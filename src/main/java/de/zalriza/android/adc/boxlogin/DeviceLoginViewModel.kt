/*
 * Adapts the shared login form state for a device login. It shows a device-specific message from
 * construction on. Only after a successful login does it show a password info text and enable the
 * password field. The nested factory lets a ViewModelProvider build it with the BoxInfo it needs.
 */
package de.zalriza.android.adc.boxlogin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.zalriza.android.adc.boxutils.models.BoxInfo

class DeviceLoginViewModel(deviceInfo: BoxInfo) : LoginFormViewModel(
    boxInfo = deviceInfo
) {
    init {
        errorMessageResId.value = R.string.device_login_message
    }

    // after a successful login the password field is enabled
    override fun onLoginFinished(success: Boolean) {
        // The base handling runs first, so the success-only changes below are applied after it.
        super.onLoginFinished(success)
        if (!success) return

        passwordErrorResId.value = R.string.device_login_password_info
        isPasswordEnabled.value = true
    }

    class DeviceLoginViewModelFactory(
        private val deviceInfo: BoxInfo
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DeviceLoginViewModel(deviceInfo) as T
        }
    }
}
