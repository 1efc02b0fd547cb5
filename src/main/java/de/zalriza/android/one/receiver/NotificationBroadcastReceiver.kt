/*
 * Handles notification broadcasts by their action string: it removes a NAS notification by id,
 * removes a notification entry by key, or switches off the home network VPN. Any other action does
 * nothing.
 */
package de.zalriza.android.one.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.one.vpn.tracking.VpnTracker
import notification.NotificationHelper2 as NasNotificationHelper
import notification.NotificationHelper

class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // deletion of a nas notification in status bar
        when (intent.action) {
            "ACTION_NAS_NOTIFICATION_DELETED" -> {
                // A missing id falls back to 0, which is still passed to remove.
                val notification =
                    intent.getIntExtra("EXTRA_NAS_NOTIFICATION_ID", 0)
                NasNotificationHelper.instance.remove(notification)
            }

            "ACTION_NOTIFICATION_DELETED" -> {
                val key = intent.getStringExtra("EXTRA_NOTIFICATION_KEY")
                Logger.instance.log("Broadcast to delete notification received")
                // Without a key, only the log line above is written.
                key?.let {
                    NotificationHelper.getInstance(context).removeNotificationEntry(key)
                }
            }

            "ACTION_DEACTIVATE_HOME_NETWORK" -> {
                VpnManager.disconnect(context)
                // The toggle is recorded as switched off, with the notification as its origin.
                VpnTracker().notifyToggle(false, VpnTracker.ToggleOrigin.NOTIFICATION)
            }
        }
    }

    companion object
}
