package config

import android.content.Context

/** The app's own configuration as the system holds it. */
object AppConfig {
    /** Whether the app is enabled on the device (not switched off in the system's settings). */
    fun isEnabled(context: Context): Boolean = context.applicationInfo.enabled
}
