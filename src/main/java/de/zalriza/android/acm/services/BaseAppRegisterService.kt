/*
 * Base for the registration IntentServices: it generates random ids, reports status to the
 * analytics tracker, and keeps the registration state in default shared preferences, which the
 * companion lets any Context read or write.
 */
package de.zalriza.android.acm.services

import app.acm2.AcmRegistry
import app.acm2.LogLevel
import android.app.IntentService
import android.content.Context
import androidx.preference.PreferenceManager
import java.math.BigInteger
import java.security.SecureRandom

abstract class BaseAppRegisterService(logTag: String) : IntentService(logTag) {

    /**
     * 130 random bits written in base 32 give at most 26 characters, and fewer when the leading
     * bits are zero.
     */
    protected fun generateRandomId(): String {
        return BigInteger(130, SecureRandom()).toString(32)
    }

    /**
     * Both the category and logLevel are resolved through getString, so logLevel must be a string
     * resource id.
     */
    protected fun logStatus(logLevel: Int,  message: String?) {
        AcmRegistry.callbacks.analyticsTracker.track(getString(LogLevel.ANALYTICS_CATEGORY), getString(logLevel), message)
    }

    companion object {
        const val ARG_REG_STATE: String = "app-message-reg-state"

        /**
         * A missing or unrecognized stored value falls back to NONE, because valueOf throws
         * IllegalArgumentException for names outside the enum.
         */
        fun getRegisterStatus(context: Context): RegisterStatus {
            return try {
                var state: String? = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(ARG_REG_STATE, null)
                state?.let(RegisterStatus::valueOf)
            } catch (e: IllegalArgumentException) {
                null
            } ?: RegisterStatus.NONE
        }

        fun setRegisterStatus(context: Context, registerStatus: RegisterStatus) {
            with (PreferenceManager.getDefaultSharedPreferences(context).edit()) {
                // The enum name is stored so that getRegisterStatus can read it back with valueOf;
                // apply writes asynchronously.
                putString(ARG_REG_STATE, registerStatus.toString())
                apply()
            }
        }
    }

    enum class RegisterStatus {
        NONE,
        REGISTERING,
        DONE
    }
}
