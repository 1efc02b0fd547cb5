/*
 * Receives broadcasts, hands each intent to VpnIntentHandler and then rebroadcasts a copy through
 * LocalBroadcastManager. While a cipher migration is required, nothing is handled or forwarded.
 */
package de.zalriza.android.one.network.observer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.vpn.handler.VpnIntentHandler
import de.zalriza.android.fundamentals.logger.Logger

class VpnObserver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent is ignored.
        if (context == null || intent == null) return

        // This check comes before both handling and forwarding, so local receivers also get
        // nothing during a migration.
        if (OneApplication.isCipherMigrationRequired()) {
            Logger.log(
                "VpnStateHandler",
                "Cipher migration required, suspending handling of vpn state"
            )
            return
        }

        // The handler runs before forwarding, so local receivers get the intent only after it has
        // been handled.
        VpnIntentHandler(intent).handle(context)
        // Forward a copy without an explicit component to local receivers
        val broadcastIntent = Intent(intent)
        broadcastIntent.setComponent(null)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
    }
}
