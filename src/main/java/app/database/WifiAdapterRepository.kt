/*
 * Loads every stored WiFi adapter in one query, sorted by type. It holds a lock on the object from
 * DatabaseManager.getDatabase(), so the read is serialized against any code locking that same
 * object.
 */
package app.database

import com.raizlabs.android.dbflow.sql.language.SQLite
import de.zalriza.android.one.database.models.WifiAdapter
import de.zalriza.android.one.database.models.WifiAdapter_Table

object WifiAdapterRepository : ModelStore() {

    private val transactionHolder = DatabaseManager.getDatabase()

    // All WiFi adapters, ordered by adapter type ascending
    fun getAllWifiAdapters(): List<WifiAdapter> = synchronized(transactionHolder) {
        SQLite.select()
            .from(WifiAdapter::class.java)
            .orderBy(WifiAdapter_Table.type, true)
            .queryList()
    }
}
