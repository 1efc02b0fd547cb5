/*
 * Logs every action it receives and, on ACTION_USER_PRESENT, asks the shared AlarmReceiverV22 from
 * AlarmReceiverHolder to schedule its alarm.
 */
package de.zalriza.android.one.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.zalriza.android.fundamentals.logger.Logger

class SimpleScreenUnlockedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Logger.instance.info(
            SimpleScreenUnlockedReceiver::class.java.name,
            "ACTION: $action"
        )
        if (action != null && action == Intent.ACTION_USER_PRESENT) {
            AlarmReceiverHolder.alarmReceiver.scheduleAlarm(context, true, true, false)
        }
    }
}
