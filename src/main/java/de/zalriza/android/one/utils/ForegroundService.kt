package de.zalriza.android.one.utils

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import de.zalriza.android.fundamentals.logger.Logger

/**
 * A service that is started in the foreground: each start shows the notification its subclass
 * gives, as a service started with [start] (startForegroundService) must do at once.
 */
abstract class ForegroundService : Service() {

    abstract fun createNotification(): Notification

    abstract fun notificationId(): Int

    abstract fun serviceTag(): String

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info(serviceTag(), "start command ${intent?.action}")
        startForeground(notificationId(), createNotification())
        return START_NOT_STICKY
    }

    companion object {
        /** Starts the service of [intent] in the foreground. */
        @JvmStatic
        fun start(context: Context, intent: Intent) {
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
