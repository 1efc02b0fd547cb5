package compat

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Starts the NAS transfer services: as foreground services, which they become at once.
 */
object ServiceStarter {
    @JvmStatic
    fun start(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
