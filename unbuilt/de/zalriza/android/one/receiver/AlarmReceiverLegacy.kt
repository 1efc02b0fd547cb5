package de.zalriza.android.one.receiver

import android.content.Context
import android.content.Intent
import de.zalriza.android.one.utils.polling.PollingService

/**
 * This is a legacy alarm receiver for the polling service.
 */
class AlarmReceiverLegacy : b.n.a.a() {
    /**
     * A missing "extra_notify_only" means notify-only polling, and a missing "extra_force" means
     * polling is not forced.
     */
    override fun onReceive(context: Context, intent: Intent) {
        PollingService.startPolling(
            context,
            intent.getBooleanExtra("extra_notify_only", true),
            intent.getBooleanExtra("extra_force", false)
        )
    }
}
