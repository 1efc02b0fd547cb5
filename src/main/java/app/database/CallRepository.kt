package app.database

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.database.models.Call
import de.zalriza.android.one.database.models.CallListRequestInfo
import de.zalriza.android.one.database.models.CallListRequestInfo_Table
import de.zalriza.android.one.database.models.Call_Table
import android.database.SQLException

object CallRepository : ModelStore() {

    /**
     * All repository methods lock this object, so reads and transactions in this repository never
     * interleave.
     */
    private val transactionHolder = DatabaseManager.getDatabase()

    // Counts the stored calls that match both the call id and the MAC address
    @JvmStatic
    fun hasCallWithMac(callId: Long, macA: String) =
        synchronized(transactionHolder) {
            SQLite.selectCountOf().from(Call::class.java).where(Call_Table.idColumn.eq(callId))
                .and(Call_Table.macAColumn.eq(macA))
                .count() > 0
        }

    // All calls of the given MAC address, ordered by id descending
    private fun queryCallsByMac(macAddress: String): List<Call> = synchronized(transactionHolder) {
        SQLite.select().from(Call::class.java).where(Call_Table.macAColumn.eq(macAddress)).orderBy(Call_Table.idColumn, false)
            .queryList()
    }

    @JvmStatic
    fun deleteCallsByMac(macA: String) {
        synchronized(transactionHolder) {
            // The lock is held around the whole transaction, so no other method of this repository
            // locks transactionHolder while it runs.
            transactionHolder.executeTransaction {
                deleteCallsByMacInTransaction(macA, it)
            }
        }
    }

    /**
     * Unlike the replace path, this statement also requires isFromGcmColumn to be true, so rows of
     * this MAC with the flag false never match.
     */
    private fun deleteCallsByMacInTransaction(macAddress: String, wrapper: DatabaseWrapper) = SQLite.delete().from(Call::class.java)
        .where(Call_Table.macAColumn.eq(macAddress)).and(Call_Table.isFromGcmColumn.eq(true))
        .execute(wrapper)


    /**
     * The MAC-wide statement runs before the new calls are passed to save, all with the same
     * wrapper, so matching rows of this MAC never meet the new calls in that statement.
     */
    private fun replaceCallsByMacInTransaction(
        macAddress: String,
        calls: List<de.zalriza.android.one.commondata.models.telephony.Call>,
        wrapper: DatabaseWrapper
    ) {
        SQLite.delete().from(Call::class.java)
            .where(Call_Table.macAColumn.eq(macAddress))
            .execute(wrapper)

        // Every element must be a database Call, or the cast throws ClassCastException partway
        // through the list.
        calls.forEach { (it as Call).save(wrapper) }
    }

    // Saves only the calls that do not exist in the database yet
    private fun saveNewCallsInTransaction(calls: List<de.zalriza.android.one.commondata.models.telephony.Call>, wrapper: DatabaseWrapper) =
        calls.forEach { (it as Call).apply { this.takeIf { call -> !call.exists() }?.save(wrapper) } }

    /**
     * Only SQLException is caught and turned into an empty mutable list; other exceptions still
     * reach the caller.
     */
    fun getCallsByMac(macA: String) = try {
        queryCallsByMac(macA)
    } catch (ex: SQLException) {
        Logger.logException("", "", ex)
        mutableListOf<Call>()
    }

    /**
     * Returns null when no row matches this MAC, and unlike getCallsByMac it has no exception
     * handling.
     */
    fun getCallListRequestInfo(macA: String): CallListRequestInfo? = synchronized(transactionHolder) {
        SQLite.select()
            .from(CallListRequestInfo::class.java)
            .where(CallListRequestInfo_Table.macaColumn.eq(macA))
            .querySingle()
    }

    fun replaceCallsByMac(macA: String, calls: List<de.zalriza.android.one.commondata.models.telephony.Call>) {
        synchronized(transactionHolder) {
            transactionHolder.executeTransaction {
                replaceCallsByMacInTransaction(macA, calls, it)
            }
        }
    }

    fun saveCalls(calls: List<de.zalriza.android.one.commondata.models.telephony.Call>) {
        synchronized(transactionHolder) {
            transactionHolder.executeTransaction {
                saveNewCallsInTransaction(calls, it)
            }
        }
    }

    /**
     * Runs without taking the transactionHolder lock, and throws ClassCastException if the call is
     * not a database Call.
     */
    fun insertCall(call: de.zalriza.android.one.commondata.models.telephony.Call) {
        ModelStore.insert(call as Call, Call::class.java)
    }
}
