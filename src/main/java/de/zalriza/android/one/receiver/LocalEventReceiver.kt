package de.zalriza.android.one.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import events.BoxUpdatedEvent

/**
 * The app's own broadcasts while the main screen is resumed: a box record that was updated is
 * posted on the app's event bus, for the screens that show it.
 */
class LocalEventReceiver : BroadcastReceiver() {

    private var manager: LocalBroadcastManager? = null

    fun register(context: Context) {
        manager = LocalBroadcastManager.getInstance(context).also {
            it.registerReceiver(this, IntentFilter(ACTION_BOX_UPDATED))
        }
    }

    fun unregister() {
        manager?.unregisterReceiver(this)
        manager = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_BOX_UPDATED) {
            EventBusHolder.getEventBus().post(BoxUpdatedEvent())
        }
    }

    companion object {
        const val ACTION_BOX_UPDATED = "de.zalriza.android.one.BOX_UPDATED"
    }
}
