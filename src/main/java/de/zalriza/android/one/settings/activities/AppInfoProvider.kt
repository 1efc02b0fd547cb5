/*
 * Implements the AppInfo interface by forwarding the enabled check to AppConfig and the app name
 * to the utility AppInfo, while versionName returns a fixed literal regardless of context.
 */
package de.zalriza.android.one.settings.activities

import supportdata.AppInfo
import config.AppConfig

import android.content.Context

import de.zalriza.android.one.utils.AppInfo as AppUtils

class AppInfoProvider : AppInfo {
    override fun isEnabled(context: Context): Boolean {
        return AppConfig.isEnabled(context)
    }

    override fun versionName(context: Context): String {
        return "2.26.2"
    }

    override fun getAppName(): String {
        return AppUtils.getAppName()
    }
}
