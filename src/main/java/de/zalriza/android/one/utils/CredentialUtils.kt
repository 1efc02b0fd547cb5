package de.zalriza.android.one.utils

import app.database.NetworkRepository
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.fundamentals.logger.Logger

/** The box logins stored on this device. */
object CredentialUtils {

    /**
     * Deletes the login stored for the box (its MAC address label): it was encrypted with the
     * biometric key, which is gone or cannot be used any more, so it cannot be read again. The
     * biometric key gets a new name, under which the next biometric cipher creates a new key.
     */
    fun resetBiometricCredentials(macA: String) {
        PreferenceHelper.setBiometricKey("root_credentials" + System.currentTimeMillis())
        NetworkRepository.getRootCredentials(macA)?.let {
            Logger.info("CredentialUtils", "delete the stored login of $macA")
            it.delete()
        }
    }
}
