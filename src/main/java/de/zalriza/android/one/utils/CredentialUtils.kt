package de.zalriza.android.one.utils

import app.database.NetworkRepository
import de.zalriza.android.fundamentals.logger.Logger

/** The box logins stored on this device. */
object CredentialUtils {

    /**
     * Deletes the login stored for the box (its MAC address label): it was encrypted with the
     * biometric key, which is gone or cannot be used any more, so it cannot be read again.
     */
    fun resetBiometricCredentials(macA: String) {
        NetworkRepository.getRootCredentials(macA)?.let {
            Logger.info("CredentialUtils", "delete the stored login of $macA")
            it.delete()
        }
    }
}
