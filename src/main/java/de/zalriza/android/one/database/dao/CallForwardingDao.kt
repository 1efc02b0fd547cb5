/*
 * Stores call-forwarding rules per MAC address in the DBFlow database. Reads and deletes filter by
 * MAC. updateCallForwarding inserts or updates one rule found by MAC and id.
 * replaceCallForwardings deletes a MAC's rules and saves a new list inside one transaction. The
 * queries hold the shared database object's lock. Passed-in rules are cast to the database model
 * class, so they must be instances of it.
 */
package de.zalriza.android.one.database.dao

import app.database.DatabaseManager
import app.database.ModelStore
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.database.models.CallForwarding_Table
import matchers.isOf

class CallForwardingDao {

    /**
     * Shared database instance, also used as the lock object for the queries in this class.
     */
    private val database = DatabaseManager.getDatabase()

    /**
     * Returns the single row matching both MAC and id, or null; its only use is choosing between
     * insert and update.
     */
    private fun getCallForwarding(macAddressTelbeVia: String, id: Int): de.zalriza.android.one.database.models.CallForwarding? {
        synchronized(database) {
            return SQLite.select().from(de.zalriza.android.one.database.models.CallForwarding::class.java)
                    .where(CallForwarding_Table.macA.isOf(macAddressTelbeVia))
                    .and(CallForwarding_Table.id.isOf(id)).querySingle() as de.zalriza.android.one.database.models.CallForwarding?
        }
    }

    fun getCallForwardings(macAddressTelbeVia: String): List<CallForwarding> {
        synchronized(database) {
            return SQLite.select().from(de.zalriza.android.one.database.models.CallForwarding::class.java)
                    .where(CallForwarding_Table.macA.eq(macAddressTelbeVia)).queryList()
        }
    }

    /**
     * A non-null externalDatabaseWrapper runs the delete on the caller's wrapper, so the delete
     * joins that caller's transaction. With null, this call's own transaction is used.
     */
    fun deleteCallForwardings(macAddressTelbeVia: String, externalDatabaseWrapper: DatabaseWrapper?) {
        synchronized(database) {
            database.executeTransaction { databaseWrapper ->
                SQLite.delete().from(de.zalriza.android.one.database.models.CallForwarding::class.java)
                        .where(CallForwarding_Table.macA.eq(macAddressTelbeVia))
                        .execute(externalDatabaseWrapper ?: databaseWrapper)
            }
        }
    }

    fun updateCallForwarding(callForwarding: CallForwarding) {
        // A rule without a MAC address cannot be matched to a row, so it is skipped without any
        // write.
        if (callForwarding.getMacAddress() == null) {
            return
        }
        if (getCallForwarding(
                        callForwarding.getMacAddress()!!,
                        callForwarding.id
                ) == null
        ) {
            // Throws ClassCastException unless the rule is an instance of the database model
            // class.
            ModelStore.insert(callForwarding as de.zalriza.android.one.database.models.CallForwarding?, de.zalriza.android.one.database.models.CallForwarding::class.java)
        } else {
            ModelStore.update(callForwarding as de.zalriza.android.one.database.models.CallForwarding?)
        }
    }

    fun replaceCallForwardings(macAddressTelbeVia: String, callForwardings: List<CallForwarding>) {
        if (callForwardings == null) {
            return
        }

        synchronized(database) {
            // Delete and save use the same wrapper, so both steps belong to one transaction.
            database.executeTransaction { databaseWrapper ->
                deleteCallForwardings(macAddressTelbeVia, databaseWrapper)
                FlowManager.getModelAdapter(de.zalriza.android.one.database.models.CallForwarding::class.java)
                        .saveAll(callForwardings as List<de.zalriza.android.one.database.models.CallForwarding>, databaseWrapper)
            }
        }
    }
}
