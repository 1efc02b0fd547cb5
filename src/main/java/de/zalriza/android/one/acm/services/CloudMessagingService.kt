package de.zalriza.android.one.acm.services

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.acm.CloudMessagingManager as CloudMessagingConfig
import de.zalriza.android.one.utils.ForegroundService
import de.zalriza.android.fundamentals.logger.Logger as AppLogger
import notification.NotificationHelper

/**
 * Foreground service that manages Cloud Messaging configuration and app token refresh.
 *
 * It also provides the notification required to run in the foreground.
 */
class CloudMessagingService : ForegroundService() {

    /**
     * Both lifecycle callbacks only log; foreground handling stays in the base class.
     */
    override fun onCreate() {
        super.onCreate()
        AppLogger.info(TAG, "Service is started in foreground")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.info(TAG, "Service was destroyed")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The base class result is returned unchanged for every action, including stop and unknown
        // actions.
        val result = super.onStartCommand(intent, flags, startId)
        when (intent?.action) {
            CUSTOM_ACTION_START_UP_CLOUD_MESSAGING_CONFIGURATION -> {
                try {
                    // Repeated start intents must not launch a second configuration while one is
                    // still running.
                    if (!CloudMessagingConfig.isConfiguring) {
                        CloudMessagingConfig.configure(this)
                    }
                } catch (e: Exception) {
                    // Failures are logged and swallowed, so the service keeps running after a
                    // failed configuration.
                    AppLogger.error(TAG, "", e)
                }
            }

            CUSTOM_ACTION_STOP -> {
                AppLogger.info(TAG, "Service will be stopped.")
                // Removes the foreground notification before the service stops itself.
                stopForeground(true)
                stopSelf()
            }

            else -> {
                // do nothing
            }
        }
        return result
    }

    override fun onBind(intent: Intent?): IBinder {
        // The service cannot be bound; it is driven only by start intents.
        throw UnsupportedOperationException("Not implemented")
    }

    /**
     * Creates the notification required for the foreground service.
     *
     * This notification is displayed to the user while the service is running in the background
     * to comply with Android's foreground service requirements.
     *
     * @return The foreground service notification
     */
    override fun createNotification(): Notification {
        return NotificationHelper.getForegroundNotificationBuilder(applicationContext)
            .build()
    }

    /**
     * Returns the notification ID to be used for the foreground service notification.
     *
     * @return The notification ID
     */
    override fun notificationId(): Int {
        return NOTIFICATION_ID
    }

    override fun serviceTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "CloudMessagingService"
        private const val NOTIFICATION_ID = -4879467
        private const val CUSTOM_ACTION_START_UP_CLOUD_MESSAGING_CONFIGURATION =
            "action_start_cloud_messaging_configuration"
        private const val CUSTOM_ACTION_STOP = "action_stop"

        /**
         * Starts the CloudMessagingService if cloud messaging is not configured yet,
         * otherwise tries an app token refresh when possible.
         *
         * @param context The context to use for creating the service intent
         */
        @JvmStatic
        fun startIfNotConfigured(context: Context) {
            // Only the unconfigured case starts the service. A token refresh runs directly on the
            // caller's context, and the remaining case just logs.
            if (!CloudMessagingConfig.isConfigured(context)) {
                val serviceIntent = Intent(
                    context,
                    CloudMessagingService::class.java
                ).apply {
                    action = CUSTOM_ACTION_START_UP_CLOUD_MESSAGING_CONFIGURATION
                }
                AppLogger.info(
                    TAG,
                    "Cloud message not configured, start configuration now"
                )
                ForegroundService.start(
                    context,
                    serviceIntent
                )
            } else if(!CloudMessagingConfig.isConfiguring) {
                AppLogger.info(
                    TAG,
                    "Cloud message already configured, try app token refresh"
                )
                CloudMessagingConfig.refreshToken(context)
            }
            else {
                AppLogger.info(
                    TAG,
                    "Cloud message configuration is already complete or still in progress. Service won't be started"
                )
            }
        }

        fun stopService(context: Context) {
            AppLogger.info(TAG, "stopping CloudMessagingService")
            val serviceIntent = Intent(
                context,
                CloudMessagingService::class.java
            ).apply {
                action = CUSTOM_ACTION_STOP
            }
            // The stop request is sent as a start intent, so it reaches onStartCommand and is
            // handled under CUSTOM_ACTION_STOP.
            ForegroundService.start(context, serviceIntent)
        }
    }
}
