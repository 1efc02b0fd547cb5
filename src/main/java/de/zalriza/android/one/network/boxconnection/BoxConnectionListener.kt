package de.zalriza.android.one.network.boxconnection

import app.evmetro.BoxConnectionStateProvider
import de.zalriza.android.one.commondata.models.TelbeVia

/**
 * Listener who gets notified about state changes of boxes connected to the app
 */
interface BoxConnectionListener : BoxConnectionStateProvider {
    /**
     * Called when the home network of a box was entered
     * @param telbeVia TelbeVia-device whose home network was entered
     */
    fun onEnteredHomeNetwork(telbeVia: TelbeVia)
}
