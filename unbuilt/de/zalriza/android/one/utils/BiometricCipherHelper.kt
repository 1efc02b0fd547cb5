/*
 * Resets biometric credentials: it stores a new root credentials value made from a fixed prefix
 * plus the current time in milliseconds, deletes the box stored under the given key and returns
 * the new value.
 */
package de.zalriza.android.one.utils

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider

object BiometricCipherHelper {

    fun resetBiometricCredentials(
        macA: String,
        repository: BoxRepository = RepositoryProvider.boxStateRepository
    ) = run {
        Logger.verbose("BiometricCipherKtx", "reset biometric credentials")
        val newRootCredentials = "root_credentials" + System.currentTimeMillis()
        PreferenceHelper.setRootCredentials(newRootCredentials)
        // The preference is written before the delete, so if the delete throws, the new value is
        // already stored.
        repository.deleteBox(macA)
        newRootCredentials
    }
}
