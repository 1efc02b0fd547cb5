/*
 * Schedules and cancels a single wake-up alarm that broadcasts to
 * InternetActivationReminderBroadcastReceiver, using the application context from
 * OneApplication.appState. Both public calls build an equal PendingIntent (request code 1, same
 * explicit intent), so cancelReminder matches whatever scheduleReminder set; when appState is
 * null, both do nothing.
 */
package app.setup4

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.pelririo.utils.InternetActivationReminderBroadcastReceiver

/**
 * Schedules and cancels the internet activation reminder alarm.
 */
object ReminderAlarm {
    @SuppressLint("StaticFieldLeak")
    private val appContext: Context? = OneApplication.appState
    private fun buildReminderIntent(): PendingIntent? {
        return appContext?.let { context ->
            val intent = Intent().setClass(
                context,
                InternetActivationReminderBroadcastReceiver::class.java
            )
            // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for request code 1, so a
            // second schedule replaces the earlier alarm instead of adding another.
            PendingIntent.getBroadcast(
                context,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    fun cancelReminder() {
        appContext?.let { context ->
            val alarmMgr = context.getSystemService(
                Context.ALARM_SERVICE
            ) as AlarmManager
            buildReminderIntent()?.let { alarmMgr.cancel(it) }
        }
    }

    fun scheduleReminder(alarmTimeInMillis: Long) {
        appContext?.let { context ->
            val alarmMgr = context.getSystemService(
                Context.ALARM_SERVICE
            ) as AlarmManager
            buildReminderIntent()?.let {
                // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device;
                // setAndAllowWhileIdle lets the alarm fire during Doze, though not at an exact
                // time.
                alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, it)
            }
        }
    }
}
