/*
 * Reads the stored upload events for one MAC address. It queries the database model class and
 * returns the rows under the common-data NasUploadEvent type, holding a lock on the database
 * object while it does so.
 */
package app.database

import com.raizlabs.android.dbflow.sql.language.SQLite
import de.zalriza.android.one.commondata.models.nas.NasUploadEvent
import de.zalriza.android.one.database.models.NasUploadEvent_Table

object NasUploadRepository : ModelStore() {

    /**
     * Lock object from DatabaseManager.getDatabase(); every query here synchronizes on it.
     */
    private val transactionHolder = DatabaseManager.getDatabase()

    // Upload events of the given MAC address, newest first
    fun getNasUploadEvents(macA: String): List<NasUploadEvent> = synchronized(transactionHolder) {
        SQLite.select()
            .from(de.zalriza.android.one.database.models.NasUploadEvent::class.java).where(NasUploadEvent_Table.macaColumn.eq(macA))
            .orderBy(NasUploadEvent_Table.timestampColumn, false)
            .queryList()
    }
}
