/*
 * Keeps the link rows of one box, keyed by macAddressTelbeVia, and replaces them as a whole.
 * updateLinks locks on the shared database object and, in one transaction, deletes the box's
 * links, then saves the given list.
 */
package de.zalriza.android.one.database.dao

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import app.database.DatabaseManager
import com.raizlabs.android.dbflow.config.FlowManager
import de.zalriza.android.one.database.models.NetworkLink
import de.zalriza.android.one.database.models.NetworkLink_Table

class NetworkLinkDao {
    private val database = DatabaseManager.getDatabase()

    /**
     * Uses externalDatabaseWrapper when it is given, so the delete runs in the caller's
     * transaction.
     */
    private fun deleteLinksByMac(
        macAddressTelbeVia: String,
        externalDatabaseWrapper: DatabaseWrapper?,
        databaseWrapper: DatabaseWrapper
    ) {
        SQLite.delete()
            .from(NetworkLink::class.java)
            .where(NetworkLink_Table.macAddressTelbeVia.eq(macAddressTelbeVia))
            .execute(externalDatabaseWrapper ?: databaseWrapper)
    }

    /**
     * Passing databaseWrapper to deleteLinks keeps the delete inside this transaction, ahead of
     * the save.
     */
    private fun replaceLinksInTransaction(
        dao: NetworkLinkDao,
        macAddressTelbeVia: String,
        links: List<NetworkLink>,
        databaseWrapper: DatabaseWrapper
    ) {
        dao.deleteLinks(macAddressTelbeVia, databaseWrapper)
        FlowManager.getModelAdapter(NetworkLink::class.java).saveAll(links, databaseWrapper)
    }

    fun deleteLinks(macAddressTelbeVia: String, externalDatabaseWrapper: DatabaseWrapper? = null) =
        synchronized(database) { database.executeTransaction { deleteLinksByMac(macAddressTelbeVia, externalDatabaseWrapper, it) } }

    /**
     * Elements must be database NetworkLink objects, as the list cast is unchecked.
     */
    fun updateLinks(
        macAddressTelbeVia: String,
        networkLinks: List<de.zalriza.android.one.commondata.models.homenetwork.NetworkLink>
    ) {
        networkLinks ?: return

        synchronized(database) {
            database.executeTransaction {
                replaceLinksInTransaction(
                    dao = this@NetworkLinkDao,
                    macAddressTelbeVia = macAddressTelbeVia,
                    links = networkLinks as List<NetworkLink>,
                    databaseWrapper = it
                )
            }
        }
    }
}
