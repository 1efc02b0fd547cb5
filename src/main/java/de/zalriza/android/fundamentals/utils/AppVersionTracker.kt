package de.zalriza.android.fundamentals.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import de.zalriza.android.fundamentals.logger.Logger

/**
 * Notes in the log when the app runs in a version other than at its last start (an update, or the
 * first start after installing). The last version is kept in its own preference file.
 */
object AppVersionTracker {

    private const val PREFERENCES = "app_version_tracker"
    private const val KEY_VERSION_CODE = "version_code"
    private const val KEY_VERSION_NAME = "version_name"

    @JvmStatic
    fun track(context: Context) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
        val versionName = packageInfo.versionName ?: ""
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val lastVersionCode = preferences.getLong(KEY_VERSION_CODE, -1L)
        if (lastVersionCode == versionCode) {
            return
        }
        if (lastVersionCode == -1L) {
            Logger.info("AppVersionTracker", "First start of version $versionName ($versionCode)")
        } else {
            val lastVersionName = preferences.getString(KEY_VERSION_NAME, "")
            Logger.info("AppVersionTracker", "Updated from $lastVersionName ($lastVersionCode) to $versionName ($versionCode)")
        }
        preferences.edit().putLong(KEY_VERSION_CODE, versionCode).putString(KEY_VERSION_NAME, versionName).apply()
    }
}
