/*
 * Stores the Wi-Fi adapters of each MAC address in the DBFlow database; single updates are keyed
 * by MAC and interface type. replaceWifiAdapters is the bulk write path. It keeps the activation
 * timestamp of enabled adapters across replacements, deletes the old rows and saves the new list
 * in one transaction. updateWifiAdapter upserts one adapter.
 */
package de.zalriza.android.one.database.dao

import app.database.DatabaseManager
import app.database.ModelStore
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.database.models.WifiAdapter_Table
import matchers.isOf

class WifiAdapterDao {

    private val database = DatabaseManager.getDatabase()

    /**
     * Matches MAC and interface type; querySingle returns one row or null.
     */
    private fun getWifiAdapter(macAddressTelbeVia: String, type: WifiAdapter.WifiInterfaceType): WifiAdapter? {
        synchronized(database) {
            return SQLite.select().from(de.zalriza.android.one.database.models.WifiAdapter::class.java)
                    .where(WifiAdapter_Table.macA.isOf(macAddressTelbeVia))
                    .and(WifiAdapter_Table.type.isOf(type)).querySingle() as WifiAdapter?
        }
    }

    fun getWifiAdapters(macAddressTelbeVia: String): List<WifiAdapter> {
        synchronized(database) {
            return SQLite.select().from(de.zalriza.android.one.database.models.WifiAdapter::class.java)
                    .where(WifiAdapter_Table.macA.eq(macAddressTelbeVia)).queryList()
        }
    }

    /**
     * Rows with a null MAC are deleted too, whatever MAC is passed, so adapters stored without an
     * owner are cleared on every delete.
     */
    fun deleteWifiAdapters(macAddressTelbeVia: String?, externalDatabaseWrapper: DatabaseWrapper?) {
        synchronized(database) {
            database.executeTransaction { databaseWrapper ->
                SQLite.delete().from(de.zalriza.android.one.database.models.WifiAdapter::class.java)
                        .where(WifiAdapter_Table.macA.eq(macAddressTelbeVia))
                        .or(WifiAdapter_Table.macA.isNull())
                        .execute(externalDatabaseWrapper ?: databaseWrapper)
            }
        }
    }

    fun updateWifiAdapter(adapter: WifiAdapter) {
        // An adapter with no SSID is not stored.
        if (adapter.ssid == null) {
            return
        }
        synchronized(database) {
            // A null MAC on the model is looked up as the empty string.
            if (getWifiAdapter((adapter as de.zalriza.android.one.database.models.WifiAdapter).macA ?: "", adapter.type) == null) {
                ModelStore.insert(adapter as de.zalriza.android.one.database.models.WifiAdapter?, de.zalriza.android.one.database.models.WifiAdapter::class.java)
            } else {
                ModelStore.update(adapter as de.zalriza.android.one.database.models.WifiAdapter?)
            }
        }
    }

    fun replaceWifiAdapters(macAddressTelbeVia: String, wifiAdapter: List<WifiAdapter>) {
        if (wifiAdapter == null) {
            return
        }

        synchronized(database) {
            database.executeTransaction { databaseWrapper ->
                val existingAdapters = getWifiAdapters(macAddressTelbeVia)
                deleteWifiAdapters(macAddressTelbeVia, databaseWrapper)
                (wifiAdapter as List<de.zalriza.android.one.database.models.WifiAdapter>).forEach {
                    // Each passed adapter is modified in place: its MAC is set to the owner and
                    // its timestamp is recomputed.
                    it.macA = macAddressTelbeVia
                    // Disabled adapters get -1. Example with now = 1,000,000: if the previous
                    // same-type row has 950,000, that value is kept because it is above 880,000. A
                    // previous value of 800,000, or no previous row (-1), gives 1,000,000.
                    var timestamp = -1L
                    if (it.isEnabled) {
                        // The first stored adapter of the same interface type supplies the
                        // previous timestamp.
                        val previous = existingAdapters.firstOrNull { existing -> it.type == existing.type }
                        if (previous != null) {
                            timestamp = previous.timestamp
                        }
                        // A previous timestamp older than two minutes is replaced by the current time
                        if (timestamp <= System.currentTimeMillis() - 120000) {
                            timestamp = System.currentTimeMillis()
                        }
                    }
                    it.timestamp = timestamp
                }
                FlowManager.getModelAdapter(de.zalriza.android.one.database.models.WifiAdapter::class.java)
                        .saveAll(wifiAdapter as List<de.zalriza.android.one.database.models.WifiAdapter>, databaseWrapper)
            }
        }
    }
}
