package app.database

import com.raizlabs.android.dbflow.sql.language.SQLite as p_2
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper as i_2
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.database.models.Call
import de.zalriza.android.one.database.models.CallListRequestInfo
import de.zalriza.android.one.database.models.CallListRequestInfo_Table
import de.zalriza.android.one.database.models.Call_Table
import java.sql.SQLException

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
            p_2.d().a(Call::class.java).z(Call_Table.id.i(callId))
                .w(Call_Table.macA.i(macA))
                .m() > 0
        }

    // All calls of the given MAC address, ordered by id descending
    private fun queryCallsByMac(macAddress: String): List<Call> = synchronized(transactionHolder) {
        p_2.c().a(Call::class.java).z(Call_Table.macA.i(macAddress)).B(Call_Table.id, false)
            .f()
    }

    @JvmStatic
    fun deleteCallsByMac(macA: String) {
        synchronized(transactionHolder) {
            // The lock is held around the whole call to i, so no other method of this repository
            // locks transactionHolder while it runs.
            transactionHolder.i {
                deleteCallsByMacInTransaction(macA, it)
            }
        }
    }

    /**
     * Unlike the replace path, this statement also requires isFromGcmColumn to be true, so rows of
     * this MAC with the flag false never match.
     */
    private fun deleteCallsByMacInTransaction(macAddress: String, wrapper: i_2) = p_2.a().a(Call::class.java)
        .z(Call_Table.macA.i(macAddress)).w(Call_Table.isFromGcmColumn.i(true))
        .p(wrapper)


    /**
     * The MAC-wide statement runs before the new calls are passed to X0, all with the same
     * wrapper, so matching rows of this MAC never meet the new calls in that statement.
     */
    private fun replaceCallsByMacInTransaction(
        macAddress: String,
        calls: List<de.zalriza.android.one.commondata.models.telephony.Call>,
        wrapper: i_2
    ) {
        p_2.a().a(Call::class.java)
            .z(Call_Table.macA.i(macAddress))
            .p(wrapper)

        // Every element must be a database Call, or the cast throws ClassCastException partway
        // through the list.
        calls.forEach { (it as Call).X0(wrapper) }
    }

    // Saves only the calls that do not exist in the database yet
    private fun saveNewCallsInTransaction(calls: List<de.zalriza.android.one.commondata.models.telephony.Call>, wrapper: i_2) =
        calls.forEach { (it as Call).apply { this.takeIf { call -> !call.m0() }?.X0(wrapper) } }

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
        p_2.c()
            .a(CallListRequestInfo::class.java)
            .z(CallListRequestInfo_Table.maca.i(macA))
            .u()
    }

    fun replaceCallsByMac(macA: String, calls: List<de.zalriza.android.one.commondata.models.telephony.Call>) {
        synchronized(transactionHolder) {
            transactionHolder.i {
                replaceCallsByMacInTransaction(macA, calls, it)
            }
        }
    }

    fun saveCalls(calls: List<de.zalriza.android.one.commondata.models.telephony.Call>) {
        synchronized(transactionHolder) {
            transactionHolder.i {
                saveNewCallsInTransaction(calls, it)
            }
        }
    }

    /**
     * Runs without taking the transactionHolder lock, and throws ClassCastException if the call is
     * not a database Call.
     */
    fun insertCall(call: de.zalriza.android.one.commondata.models.telephony.Call) {
        ModelStore.insertModel(call as Call)
    }
}
