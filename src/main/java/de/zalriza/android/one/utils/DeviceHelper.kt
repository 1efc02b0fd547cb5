/*
 * Builds a device identifier and wraps the app-name sanitizing and build timestamp lookups from
 * AppUtils.
 */
package de.zalriza.android.one.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import de.zalriza.android.fundamentals.utils.AppUtils

object DeviceHelper {

    /**
     * Appends a build suffix to ANDROID_ID: an id of abc with isDevelop true gives abcdevelop, and
     * a null id becomes the text null.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context, isDevelop: Boolean) =
        "${
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }${if (isDevelop) "develop" else "release"}"

    fun getSanitizedAppName(appName: String): String = AppUtils.sanitize(appName)

    fun getBuildTimestamp(context: Context) = AppUtils.buildTimestamp(context)
}
