package de.zalriza.android.one.utils

import android.content.Context
import notification.NotificationHelper

/** The app's notification channels while the main screen runs, and its notifications after it. */
object NotificationUtils {

    fun setUp(context: Context) = NotificationHelper.createHelper(context).createChannels()

    fun clear(context: Context) = NotificationHelper.getInstance(context).clearAllNotifications()
}
