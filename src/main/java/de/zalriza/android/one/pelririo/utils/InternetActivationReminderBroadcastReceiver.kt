/*
 * Answers a broadcast by showing the internet activation reminder notification through the shared
 * NotificationHelper instance. If the context or intent is null, it only logs a warning.
 */
package de.zalriza.android.one.pelririo.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.zalriza.android.fundamentals.logger.Logger
import notification.NotificationHelper

class InternetActivationReminderBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent's contents are never read, but a null intent still blocks the notification.
        if (context != null && intent != null) {
            NotificationHelper
                .getInstance(context = context)
                .showInternetActivationReminder(resources = context.resources)
        } else {
            Logger.warn(
                tag = "InternetActivationReminderBroadcastReceiver",
                message = "Argument Context: $context or Intent: $intent was null"
            )
        }
    }
}
