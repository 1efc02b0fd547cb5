package supportdata

import android.content.Context

/** The app's details that a feedback names. */
interface AppInfo {
    fun isEnabled(context: Context): Boolean

    fun versionName(context: Context): String

    fun getAppName(): String
}
