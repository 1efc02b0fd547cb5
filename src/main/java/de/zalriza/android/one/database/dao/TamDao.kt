/*
 * Persists answering-machine entries per MAC address with DBFlow. Entries are read by MAC or by
 * MAC plus index, upserted one at a time by updateTam, or replaced as a whole list in a single
 * transaction. All work holds the shared database object's lock.
 */
package de.zalriza.android.one.database.dao

import app.database.DatabaseManager
import app.database.ModelStore
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import de.zalriza.android.one.commondata.models.telephony.Tam
import de.zalriza.android.one.database.models.Tam_Table
import matchers.isOf

class TamDao {

    private val database = DatabaseManager.getDatabase()

    fun getTams(macAddressTelbeVia: String): List<Tam> {
        synchronized(database) {
            return SQLite.select().from(de.zalriza.android.one.database.models.Tam::class.java)
                    .where(Tam_Table.macAColumn.eq(macAddressTelbeVia)).queryList()
        }
    }

    /**
     * The id argument is matched against the index column; the result is null when no row has this
     * MAC and index.
     */
    fun getTam(macAddressTelbeVia: String, id: Int): Tam? {
        synchronized(database) {
            return SQLite.select().from(de.zalriza.android.one.database.models.Tam::class.java)
                    .where(Tam_Table.macAColumn.isOf(macAddressTelbeVia))
                    .and(Tam_Table.tamIndexColumn.isOf(id)).querySingle() as Tam?
        }
    }

    fun deleteTams(macAddressTelbeVia: String, externalDatabaseWrapper: DatabaseWrapper?) {
        synchronized(database) {
            database.executeTransaction { databaseWrapper ->
                SQLite.delete().from(de.zalriza.android.one.database.models.Tam::class.java)
                        .where(Tam_Table.macAColumn.eq(macAddressTelbeVia))
                        .execute(externalDatabaseWrapper ?: databaseWrapper)
            }
        }
    }

    /**
     * The lookup and the write run under one lock, so concurrent updateTam calls are serialized
     * between check and write. The monitor is reentrant, so the nested getTam call does not block.
     */
    fun updateTam(tam: Tam) {
        synchronized(database) {
            if (getTam(tam.getMacAddress(), tam.index) == null) {
                ModelStore.insert(tam as de.zalriza.android.one.database.models.Tam?, de.zalriza.android.one.database.models.Tam::class.java)
            } else {
                ModelStore.update(tam as de.zalriza.android.one.database.models.Tam?)
            }
        }
    }

    /**
     * Every stored entry for the MAC is deleted first, so entries absent from tams are gone
     * afterwards.
     */
    fun replaceTams(macAddressTelbeVia: String, tams: List<Tam>) {
        if (tams == null) {
            return
        }

        synchronized(database) {
            database.executeTransaction { databaseWrapper ->
                deleteTams(macAddressTelbeVia, databaseWrapper)
                FlowManager.getModelAdapter(de.zalriza.android.one.database.models.Tam::class.java)
                        .saveAll(tams as List<de.zalriza.android.one.database.models.Tam>, databaseWrapper)
            }
        }
    }
}
