package de.zalriza.android.one.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import events.ConnectionChangedEvent

/**
 * The system's network broadcasts while the main screen is resumed: the device's network state is
 * read again and the change is posted on the app's event bus.
 */
class SystemEventReceiver : BroadcastReceiver() {

    private var registered = false

    @Suppress("DEPRECATION")
    fun register(context: Context) {
        if (!registered) {
            context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            registered = true
        }
    }

    fun unregister(context: Context) {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        ConnectionObservable.get(context).refresh()
        EventBusHolder.getEventBus().post(ConnectionChangedEvent())
    }
}
