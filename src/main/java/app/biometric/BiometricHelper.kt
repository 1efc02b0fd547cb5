/*
 * Checks whether strong biometric authentication can be used on the device and builds an intent
 * that leads the user to enroll biometrics. createEnrollIntent picks an enrollment screen by
 * platform level and falls back to general settings when nothing resolves it. getAvailability maps
 * the compat manager's result code onto BiometricStatus. The two methods share no state and can be
 * called in any order.
 */
package app.biometric

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.biometric.BiometricManager as BiometricManagerCompat

object BiometricHelper {
    /**
     * AVAILABLE means ready to use, NOT_AVAILABLE means no hardware, CURRENTLY_NOT_AVAILABLE means
     * the hardware is temporarily unusable, and NOT_CONFIGURED means nothing is enrolled.
     */
    enum class BiometricStatus {
        AVAILABLE,
        NOT_AVAILABLE,
        CURRENTLY_NOT_AVAILABLE,
        NOT_CONFIGURED,
        UNKNOWN,
    }

    /**
     * On Android R and newer the intent asks for strong authenticators; older versions open the
     * fingerprint screen. If no default-capable activity matches it, the plain settings intent is
     * returned instead, so the caller does not start an intent that nothing handles.
     */
    fun createEnrollIntent(applicationContext: Context): Intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                putExtra(
                    Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                    BIOMETRIC_STRONG,
                )
            }
        } else {
            Intent(Settings.ACTION_FINGERPRINT_ENROLL)
        }.let {
            val activities =
                applicationContext.packageManager.queryIntentActivities(
                    it,
                    PackageManager.MATCH_DEFAULT_ONLY,
                )
            if (activities.isEmpty()) {
                Intent(Settings.ACTION_SETTINGS)
            } else {
                it
            }
        }

    fun getAvailability(applicationContext: Context): BiometricStatus {
        val biometricManager =
            BiometricManagerCompat.from(applicationContext.applicationContext)

        val result = biometricManager.canAuthenticate(BIOMETRIC_STRONG)
        return when (result) {
            BiometricManager.BIOMETRIC_SUCCESS -> BiometricStatus.AVAILABLE
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> BiometricStatus.NOT_AVAILABLE
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> BiometricStatus.CURRENTLY_NOT_AVAILABLE
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricStatus.NOT_CONFIGURED
            // this should not happen
            else -> {
                Log.e("BiometricAuth", "Unexpected return value: ${biometricManager.canAuthenticate(BIOMETRIC_STRONG)}")
                // Any code not matched above is reported as UNKNOWN after logging.
                BiometricStatus.UNKNOWN
            }
        }
    }
}
