/*
 * Keeps the DECT device list of each MAC address in the DBFlow database. Lists can be read by MAC,
 * deleted by MAC, or replaced as a whole. Replacement deletes and then bulk-saves inside one
 * transaction, all under the lock of the shared database object.
 */
package de.zalriza.android.one.database.dao

import app.database.DatabaseManager
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import de.zalriza.android.one.database.models.DectDevice
import de.zalriza.android.one.database.models.DectDevice_Table

class DectDeviceDao {

    private val database = DatabaseManager.getDatabase()

    fun getDectDevices(macAddressTelbeVia: String): List<DectDevice> {
        synchronized(database) {
            return SQLite.select().from(de.zalriza.android.one.database.models.DectDevice::class.java)
                    .where(DectDevice_Table.macAddressTelbeViaColumn.eq(macAddressTelbeVia)).queryList()
        }
    }

    /**
     * A non-null externalDatabaseWrapper makes the delete run inside the caller's transaction, as
     * replaceDectDevices does; null uses this call's own transaction.
     */
    fun deleteDectDevices(macAddressTelbeVia: String, externalDatabaseWrapper: DatabaseWrapper?) {
        synchronized(database) {
            database.executeTransaction { databaseWrapper ->
                SQLite.delete().from(de.zalriza.android.one.database.models.DectDevice::class.java)
                        .where(DectDevice_Table.macAddressTelbeViaColumn.eq(macAddressTelbeVia))
                        .execute(externalDatabaseWrapper ?: databaseWrapper)
            }
        }
    }

    /**
     * Old rows for the MAC are removed before the new ones are saved, so devices missing from the
     * list disappear, and an empty list leaves no rows.
     */
    fun replaceDectDevices(
        macAddressTelbeVia: String,
        dectDevicesInterface: List<de.zalriza.android.one.commondata.models.homenetwork.DectDevice>
    ) {
        if (dectDevicesInterface == null) {
            return
        }

        synchronized(database) {
            database.executeTransaction { databaseWrapper ->
                deleteDectDevices(macAddressTelbeVia, databaseWrapper)
                // The list is cast, not converted, so its elements must already be DectDevice
                // model instances for saveAll to store them.
                FlowManager.getModelAdapter(de.zalriza.android.one.database.models.DectDevice::class.java)
                        .saveAll(
                                dectDevicesInterface as List<DectDevice>,
                                databaseWrapper
                        )
            }
        }
    }
}
