/*
 * Keeps the interface rows of one box, keyed by macAddressTelbeVia, in DBFlow. updateInterfaces
 * replaces them wholesale. Under the lock on the shared database object it opens one transaction,
 * deletes all of the box's interfaces and saves the given list, so rows missing from the new list
 * disappear. getInterfaces reads them back under the same lock.
 */
package de.zalriza.android.one.database.dao

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import app.database.DatabaseManager
import com.raizlabs.android.dbflow.config.FlowManager
import de.zalriza.android.one.database.models.NetworkDeviceInterface
import de.zalriza.android.one.database.models.NetworkDeviceInterface_Table

class NetworkDeviceInterfaceDao {
    private val database = DatabaseManager.getDatabase()

    /**
     * Runs on externalDatabaseWrapper when it is given, so the delete joins the caller's
     * transaction; otherwise it runs on the wrapper of the transaction that deleteInterfaces
     * opened.
     */
    private fun deleteInterfacesByMac(
        macAddressTelbeVia: String,
        externalDatabaseWrapper: DatabaseWrapper?,
        databaseWrapper: DatabaseWrapper
    ) {
        SQLite.delete()
            .from(NetworkDeviceInterface::class.java)
            .where(NetworkDeviceInterface_Table.macAddressTelbeViaColumn.eq(macAddressTelbeVia))
            .execute(externalDatabaseWrapper ?: databaseWrapper)
    }

    /**
     * The delete comes before saveAll so stale interfaces are removed; an empty list leaves the
     * box with no interfaces.
     */
    private fun replaceInterfacesInTransaction(
        dao: NetworkDeviceInterfaceDao,
        macAddressTelbeVia: String,
        interfaces: List<NetworkDeviceInterface>,
        databaseWrapper: DatabaseWrapper
    ) {
        dao.deleteInterfaces(macAddressTelbeVia, databaseWrapper)
        FlowManager.getModelAdapter(NetworkDeviceInterface::class.java).saveAll(interfaces, databaseWrapper)
    }

    fun deleteInterfaces(macAddressTelbeVia: String, externalDatabaseWrapper: DatabaseWrapper? = null) =
        synchronized(database) {
            database.executeTransaction { deleteInterfacesByMac(macAddressTelbeVia, externalDatabaseWrapper, it) }
        }

    /**
     * Database rows come back as the common model type; a box with no rows gives an empty list.
     */
    fun getInterfaces(
        macAddressTelbeVia: String
    ): List<de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface> = synchronized(database) {
        SQLite.select().from(NetworkDeviceInterface::class.java)
            .where(NetworkDeviceInterface_Table.macAddressTelbeViaColumn.eq(macAddressTelbeVia))
            .queryList()
    }

    /**
     * Each element must be a database NetworkDeviceInterface, since the list cast is unchecked.
     */
    fun updateInterfaces(
        macAddressTelbeVia: String,
        networkDeviceInterfaces: List<de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface>
    ) {
        networkDeviceInterfaces ?: return

        synchronized(database) {
            database.executeTransaction {
                replaceInterfacesInTransaction(
                    dao = this@NetworkDeviceInterfaceDao,
                    macAddressTelbeVia = macAddressTelbeVia,
                    interfaces = networkDeviceInterfaces as List<NetworkDeviceInterface>,
                    databaseWrapper = it
                )
            }
        }
    }
}
