package de.zalriza.android.one.database

import android.os.Handler
import android.os.Looper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.models.VpnMacaWidgetConnection

/**
 * The boxes a VPN widget can be configured for, and each VPN widget's box (a
 * [VpnMacaWidgetConnection]).
 */
object VpnWidgetStore {

    /** The number of stored boxes. */
    @JvmStatic
    fun countFritzBoxes(): Int = TelbeViaDao().getAll().size

    /** The stored boxes. */
    @JvmStatic
    fun getFritzBoxes(): List<TelbeVia> = TelbeViaDao().getAll()

    /**
     * Stores which box a widget switches, in the background; the callback runs on the main
     * thread once it is stored.
     */
    @JvmStatic
    fun saveVpnWidgetConnection(connection: VpnMacaWidgetConnection, callback: SaveCallback) {
        Thread {
            connection.save()
            Handler(Looper.getMainLooper()).post { callback.onSaved(connection) }
        }.start()
    }

    fun interface SaveCallback {
        fun onSaved(result: Any?)
    }
}
