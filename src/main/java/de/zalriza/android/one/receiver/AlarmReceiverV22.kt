/*
 * Sets and cancels an inexact repeating alarm on the elapsed-realtime clock and, when it fires,
 * passes its two flags on to PollingService. Scheduling and cancelling build the same
 * PendingIntent: same component, request code 0. PendingIntent matching ignores extras, so a
 * cancel finds the alarm set earlier whatever flags either call used.
 */
package de.zalriza.android.one.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.utils.polling.PollingService

/**
 * The repeating alarm that refreshes the box's data in the background: scheduleAlarm sets it
 * (every [AlarmReceiverHolder.intervalMillis], or at once when asked), cancelAlarm removes it;
 * each alarm queues the polling of the boxes (PollingService).
 */
class AlarmReceiverV22 : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Both extras default to false, so an intent without them polls with neither flag set.
        Logger.info(TAG, "alarm (notifyOnly: ${intent.getBooleanExtra(EXTRA_NOTIFY_ONLY, false)}, " +
            "force: ${intent.getBooleanExtra(EXTRA_FORCE, false)})")
        PollingService.scheduleService(
            context, intent.getBooleanExtra(EXTRA_NOTIFY_ONLY, false), intent.getBooleanExtra(EXTRA_FORCE, false)
        )
    }

    fun scheduleAlarm(context: Context, notifyOnly: Boolean, immediately: Boolean, force: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val interval = AlarmReceiverHolder.intervalMillis
        // With an interval of 60000 ms, immediately = true fires now and then about every minute;
        // false makes the first alarm come one interval from now.
        val first = SystemClock.elapsedRealtime() + if (immediately) 0L else interval
        // ELAPSED_REALTIME does not wake a sleeping device, and the inexact variant lets the
        // system batch the alarm with others.
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME, first, interval, pendingIntent(context, notifyOnly, force)
        )
    }

    fun cancelAlarm(context: Context, notifyOnly: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent(context, notifyOnly, false))
    }

    private fun pendingIntent(context: Context, notifyOnly: Boolean, force: Boolean): PendingIntent {
        val intent = Intent(context, AlarmReceiverV22::class.java)
            .putExtra(EXTRA_NOTIFY_ONLY, notifyOnly)
            .putExtra(EXTRA_FORCE, force)
        // FLAG_UPDATE_CURRENT puts the new extras into an existing matching intent, so a later
        // scheduleAlarm changes the flags that later alarms deliver.
        return PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        private const val TAG = "AlarmReceiver"
        private const val EXTRA_NOTIFY_ONLY = "notify_only"
        private const val EXTRA_FORCE = "force"
    }
}
