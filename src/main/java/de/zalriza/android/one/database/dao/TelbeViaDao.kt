/*
 * Keeps the stored TelbeVia rows, and the rows of other tables keyed by a box's MAC address, in
 * step with in-memory TelbeVia objects through DBFlow queries and transactions. Writes go through
 * ModelStore or direct SQLite statements inside transactions on the shared database. Reads return
 * a single row, a list or a StateFlow. The two flow methods register DirectModelNotifier listeners
 * that push new values when a TelbeVia model change is reported. Several methods take callbacks
 * that run while the lock is still held.
 */
package de.zalriza.android.one.database.dao

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.queriable.StringQuery
import com.raizlabs.android.dbflow.structure.BaseModel
import app.database.DatabaseManager
import app.database.ModelStore
import app.database.SmartHomeDatabaseHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.database.models.BoxReachedTime
import de.zalriza.android.one.database.models.BoxReachedTime_Table
import de.zalriza.android.one.database.models.Call
import de.zalriza.android.one.database.models.CallForwarding
import de.zalriza.android.one.database.models.CallForwarding_Table
import de.zalriza.android.one.database.models.CallListRequestInfo
import de.zalriza.android.one.database.models.CallListRequestInfo_Table
import de.zalriza.android.one.database.models.Call_Table
import de.zalriza.android.one.database.models.DectDevice
import de.zalriza.android.one.database.models.DectDevice_Table
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.database.models.TelbeViaUpdateInfo
import de.zalriza.android.one.database.models.TelbeViaUpdateInfo_Table
import de.zalriza.android.one.database.models.TelbeVia_Table
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent_Table
import de.zalriza.android.one.database.models.NasUploadEvent
import de.zalriza.android.one.database.models.NasUploadEvent_Table
import de.zalriza.android.one.database.models.NetworkDevice
import de.zalriza.android.one.database.models.NetworkDeviceInterface
import de.zalriza.android.one.database.models.NetworkDeviceInterface_Table
import de.zalriza.android.one.database.models.NetworkDevice_Table
import de.zalriza.android.one.database.models.NetworkLink
import de.zalriza.android.one.database.models.NetworkLink_Table
import de.zalriza.android.one.database.models.PhoneNumber
import de.zalriza.android.one.database.models.PhoneNumber_Table
import de.zalriza.android.one.database.models.RootCredentials
import de.zalriza.android.one.database.models.SmartHomeAppSettings
import de.zalriza.android.one.database.models.SmartHomeEvent
import de.zalriza.android.one.database.models.SmartHomeEvent_Table
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.SoapCredentials_Table
import de.zalriza.android.one.database.models.Tam
import de.zalriza.android.one.database.models.Tam_Table
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every method except syncTelbeVia locks on the shared database object, so reads and writes made
 * through this class are serialized.
 */
class TelbeViaDao {

    /**
     * This is the monitor that every locking method synchronizes on, and the source of the
     * writable database and its transactions. It is read once, when the DAO is created.
     */
    private val database = DatabaseManager.getDatabase()

    // true if the box has SOAP credentials with a non-empty username and password
    private fun hasCredentials(telbeVia: TelbeVia): Boolean {
        // A null soapCredentials passes the nullable cast, so the check returns false instead of
        // throwing.
        val credentials = telbeVia.soapCredentials as SoapCredentials?
        return credentials != null && !StringUtils.isEmpty(credentials.username) &&
            !StringUtils.isEmpty(credentials.password)
    }

    fun updateTelbeVia(telbeVia: TelbeVia) {
        synchronized(database) {
            // Without non-empty credentials the stored row is left as it was rather than
            // overwritten. For example, a box whose password is "" only produces the skip log
            // line.
            if (hasCredentials(telbeVia)) {
                Logger.i("▬▬▬►", "UPDATE FRITZ!Box in DatabaseHelper")
                ModelStore.update(telbeVia)
            } else {
                Logger.i("▬▬▬►", "SKIPPED update TelbeVia, because of empty username or password")
            }
        }
    }

    fun setDsLiteEnabled(macA: String, isDSLiteEnabled: Boolean) {
        synchronized(database) {
            // Updates every TelbeVia row with this MAC. When no row matches, the statement changes
            // zero rows and nothing is reported.
            database.executeTransaction { wrapper ->
                SQLite.update(TelbeVia::class.java)
                    .set(TelbeVia_Table.isDsliteProperty.eq(isDSLiteEnabled))
                    .where(TelbeVia_Table.macAProperty.eq(macA))
                    .execute(wrapper)
            }
        }
    }

    /**
     * Deletes everything stored for the box's MAC and writes the box again, all in one
     * transaction. Success is reported through onSuccess after the commit; a caught exception goes
     * to onError after the rollback. Both callbacks run while the lock is held.
     */
    fun replaceTelbeVia(telbeVia: TelbeVia, onSuccess: () -> Unit, onError: (error: Throwable) -> Unit) {
        synchronized(database) {
            val writableDatabase = database.writableDatabase
            try {
                // The transaction is begun by hand so the catch block below can end it and hand
                // the exception to onError.
                writableDatabase.beginTransaction()

                val macAddress = telbeVia.macAddress

                // Each delete in this run removes only the rows of one table whose MAC column
                // equals this box's MAC, so rows belonging to other boxes stay.
                SQLite.delete()
                    .from(BoxReachedTime::class.java)
                    .where(BoxReachedTime_Table.macAColumn.eq(macAddress))
                    .execute(writableDatabase)
                SQLite.delete()
                    .from(Call::class.java)
                    .where(Call_Table.macAColumn.eq(macAddress))
                    .execute(writableDatabase)
                SQLite.delete()
                    .from(CallListRequestInfo::class.java)
                    .where(CallListRequestInfo_Table.macaColumn.eq(macAddress))
                    .execute(writableDatabase)
                SQLite.delete()
                    .from(TelbeViaUpdateInfo::class.java)
                    .where(TelbeViaUpdateInfo_Table.macaColumn.eq(macAddress))
                    .execute(writableDatabase)
                SQLite.delete()
                    .from(NetworkDevice::class.java)
                    .where(NetworkDevice_Table.macAddressTelbeVia.eq(macAddress))
                    .execute(writableDatabase)
                SQLite.delete()
                    .from(NetworkDeviceInterface::class.java)
                    .where(NetworkDeviceInterface_Table.macAddressTelbeViaColumn.eq(macAddress))
                    .execute(writableDatabase)

                SQLite.delete()
                    .from(DectDevice::class.java)
                    .where(DectDevice_Table.macAddressTelbeViaColumn.eq(macAddress))
                    .execute(writableDatabase)

                // delete the NetworkLinks of this box
                SQLite.delete()
                    .from(NetworkLink::class.java)
                    .where(NetworkLink_Table.macAddressTelbeVia.eq(macAddress))
                    .execute(writableDatabase)

                SQLite.delete()
                    .from(HomeNetworkNewDeviceEvent::class.java)
                    .where(HomeNetworkNewDeviceEvent_Table.macAProperty.eq(macAddress))
                    .execute(writableDatabase)

                SQLite.delete()
                    .from(PhoneNumber::class.java)
                    .where(PhoneNumber_Table.maca.eq(macAddress))
                    .execute(writableDatabase)

                SQLite.delete()
                    .from(Tam::class.java)
                    .where(Tam_Table.macAColumn.eq(macAddress))
                    .execute(writableDatabase)

                SQLite.delete()
                    .from(SmartHomeEvent::class.java)
                    .where(SmartHomeEvent_Table.MACA.eq(macAddress))
                    .execute(writableDatabase)

                SQLite.delete()
                    .from(CallForwarding::class.java)
                    .where(CallForwarding_Table.macA.eq(macAddress))
                    .execute(writableDatabase)

                SQLite.delete()
                    .from(NasUploadEvent::class.java)
                    .where(NasUploadEvent_Table.macaColumn.eq(macAddress))
                    .execute(writableDatabase)

                // Unlike the deletes above, this delete and the next have no where clause, so they
                // clear every row of their table, whichever box it belongs to.
                SQLite.delete()
                    .from(SmartHomeAppSettings::class.java)
                    .execute(writableDatabase)

                SQLite.delete()
                    .from(RootCredentials::class.java)
                    .execute(writableDatabase)

                // Devices and groups are written after the deletes and inside the same
                // transaction, so an exception thrown here also rolls back the deletes.
                SmartHomeDatabaseHelper.persistDevices(telbeVia, writableDatabase)
                SmartHomeDatabaseHelper.persistGroups(telbeVia, writableDatabase)

                // The stored credential rows are deleted before telbeVia.save writes the new ones,
                // in the same transaction, so an exception in any of them undoes the save as well.
                ModelStore.deleteSafelyWithWrapper(telbeVia.certificateFingerprintField, writableDatabase)
                ModelStore.deleteSafelyWithWrapper(telbeVia.getNasCredentials2(), writableDatabase)
                ModelStore.deleteSafelyWithWrapper(telbeVia.getGuestWifiInfo(), writableDatabase)
                ModelStore.deleteSafelyWithWrapper(telbeVia.storageInfoField, writableDatabase)
                ModelStore.deleteSafelyWithWrapper(telbeVia.soapCredentialsField, writableDatabase)
                // The safe call yields null when soapCredentialsField is null. remoteAccessField
                // is read here, before the save below rewrites the credentials.
                ModelStore.deleteSafelyWithWrapper(telbeVia.soapCredentialsField?.remoteAccessField, writableDatabase)
                telbeVia.save(writableDatabase)

                // Marking the transaction successful before endTransaction is what makes
                // endTransaction commit. Without it, every delete and the save would be rolled
                // back.
                writableDatabase.setTransactionSuccessful()
                writableDatabase.endTransaction()

                onSuccess()
            } catch (error: Exception) {
                // Ending without setTransactionSuccessful rolls back all deletes and writes made
                // in this call, so the database keeps the box's previous state.
                writableDatabase.endTransaction()
                onError(error)
            }
        }
    }

    /**
     * Unlike replaceTelbeVia, this keeps the rows in the other MAC-keyed tables and deletes only
     * the four relations listed below before the save. onSuccess always receives true and runs
     * inside the transaction, before the commit.
     */
    fun saveTelbeVia(telbeVia: TelbeVia, onSuccess: (isModelCountEquals: Boolean) -> Unit) {
        synchronized(database) {
            database.executeTransaction { writableDatabase ->
                // The stored rows of these relations are deleted before the save writes them anew.
                ModelStore.deleteSafelyWithWrapper(telbeVia.getNasCredentials2(), writableDatabase)
                ModelStore.deleteSafelyWithWrapper(telbeVia.getGuestWifiInfo(), writableDatabase)
                ModelStore.deleteSafelyWithWrapper(telbeVia.storageInfoField, writableDatabase)
                ModelStore.deleteSafelyWithWrapper(telbeVia.soapCredentialsField, writableDatabase)
                telbeVia.save(writableDatabase)

                onSuccess(true)
            }
        }
    }

    fun removeTelbeVia(telbeVia: TelbeVia) {
        synchronized(database) {
            database.executeTransaction { wrapper ->
                telbeVia.resetVpnCredentials()
                telbeVia.deleteRelatedRows(wrapper)
                telbeVia.vpnCredentialsField?.save(wrapper)
            }
        }
    }

    fun getAll(): List<TelbeVia> {
        return synchronized(database) {
            // Assigned inside the transaction lambda and read after it returns. With an empty
            // table the query yields an empty list.
            var all: List<TelbeVia> = emptyList()
            database.executeTransaction { wrapper ->
                all = SQLite.select()
                    .from(TelbeVia::class.java)
                    .queryList(wrapper)
            }

            all
        }
    }

    /**
     * Loads a first snapshot under the lock, then re-reads the whole TelbeVia table whenever a
     * single TelbeVia model change is reported. A table-level change is only logged and does not
     * refresh the list.
     */
    fun getAllFlow(): StateFlow<List<TelbeVia>> {
        // Starts empty and is filled synchronously below, so the returned flow already holds the
        // first snapshot.
        val fritzBoxes = MutableStateFlow<List<TelbeVia>>(listOf())
        synchronized(database) {
            // Queries without a wrapper and outside a transaction, but still under the lock.
            fritzBoxes.value = SQLite.select()
                .from(TelbeVia::class.java)
                .queryList()
        }

        val modelObserver = object : DirectModelNotifier.ModelChangedListener<TelbeVia> {
            override fun onTableChanged(tableChanged: Class<*>?, action: BaseModel.Action) {
                Logger.d("TelbeViaDao", "getAll onTableChanged")
            }

            override fun onModelChanged(model: TelbeVia, action: BaseModel.Action) {
                Logger.d("TelbeViaDao", "getAll onModelChanged")

                // The re-read runs in a new coroutine on Dispatchers.Default, so the thread
                // reporting the change does not wait for the lock or the query. Each change starts
                // its own coroutine, so several can run at once, and the last one to finish sets
                // the value.
                CoroutineScope(Dispatchers.Default).launch {
                    synchronized(database) {
                        database.executeTransaction { wrapper ->
                            fritzBoxes.update {
                                SQLite.select()
                                    .from(TelbeVia::class.java)
                                    .queryList(wrapper)
                            }
                        }
                    }
                }
            }
        }

        // The listener stays registered after this returns, and each call to getAllFlow adds
        // another one.
        DirectModelNotifier.get().registerForModelChanges(TelbeVia::class.java, modelObserver)

        return fritzBoxes
    }

    fun getByMacA(
        macA: String
    ): TelbeVia? {
        // querySingle returns null when no row has this MAC, and one of the rows when several
        // match.
        synchronized(database) {
            return SQLite.select()
                .from(TelbeVia::class.java)
                .where(TelbeVia_Table.macAProperty.eq(macA))
                .querySingle()
        }
    }

    /**
     * When no box has this MAC, onSuccess receives null.
     */
    fun getByMacAAsync(
        macA: String,
        onSuccess: (TelbeVia?) -> Unit
    ) {
        // onSuccess runs inside the transaction on the calling thread while the lock is held, so
        // this call returns only after the callback has returned.
        synchronized(database) {
            database.executeTransaction { wrapper ->
                onSuccess(
                    SQLite.select()
                        .from(TelbeVia::class.java)
                        .where(TelbeVia_Table.macAProperty.eq(macA))
                        .querySingle(wrapper)
                )
            }
        }
    }

    fun getByUdn(
        udn: String
    ): TelbeVia? {
        // Same lookup as getByMacA, but by UDN; the result is null when no row matches.
        synchronized(database) {
            return SQLite.select()
                .from(TelbeVia::class.java)
                .where(TelbeVia_Table.udnProperty.eq(udn))
                .querySingle()
        }
    }

    fun getFirst(): TelbeVia? {
        synchronized(database) {
            // With no where clause or ORDER BY, the result is whichever row SQLite yields first,
            // or null for an empty table.
            return SQLite.select()
                .from(TelbeVia::class.java)
                .querySingle()
        }
    }

    fun getObservableByMacA(
        macA: String
    ): StateFlow<TelbeVia?> {
        // getByMacA takes the same lock again. JVM monitors are reentrant, so the nested
        // synchronized does not block.
        synchronized(database) {
            val telbeViaState = MutableStateFlow<TelbeVia?>(getByMacA(macA))
            val modelObserver = object : DirectModelNotifier.ModelChangedListener<TelbeVia> {
                override fun onTableChanged(tableChanged: Class<*>?, action: BaseModel.Action) {
                    Logger.d("TelbeViaDao", "getObservableByMacA onTableChanged")
                }

                override fun onModelChanged(model: TelbeVia, action: BaseModel.Action) {
                    Logger.d("TelbeViaDao", "getObservableByMacA onModelChanged")

                    // The state is set to the reported model itself, without a database read, and
                    // only when its MAC equals macA. The action is not checked, so a change of any
                    // kind to that box replaces the value.
                    CoroutineScope(Dispatchers.Default).launch {
                        if (model.macAddress == macA) {
                            telbeViaState.update { model }
                        }
                    }
                }

            }

            DirectModelNotifier.get().registerForModelChanges(TelbeVia::class.java, modelObserver)

            return telbeViaState
        }
    }

    fun hasEmptyCredentials(): Boolean {
        synchronized(database) {
            val writableDatabase = database.writableDatabase
            try {
                writableDatabase.beginTransaction()
                // The count covers SoapCredentials rows whose username and password are both
                // compared with the empty string. A result above zero returns true.
                val credentialsTable = FlowManager.getTableName(SoapCredentials::class.java)
                val query = "SELECT COUNT(*) FROM $credentialsTable WHERE ${SoapCredentials_Table.usernameColumn}IS '' AND ${SoapCredentials_Table.passwordColumn}IS ''"
                val emptyResult = StringQuery(TelbeVia::class.java, query).count()

                return emptyResult > 0L
            } finally {
                // The transaction is never marked successful, so ending it rolls back, which
                // changes nothing here because the query only reads. The finally block also ends
                // the transaction when the count throws.
                writableDatabase.endTransaction()
            }
        }
    }

    fun syncTelbeVia(telbeVia: TelbeVia, async: Boolean) {
        ModelStore.save(telbeVia)
    }

    fun deleteTelbeVia(telbeVia: TelbeVia) {
        synchronized(database) {
            // Deletes the box through its own delete inside a transaction. Unlike replaceTelbeVia,
            // this method issues no deletes of its own for the MAC-keyed tables.
            database.executeTransaction { writableDatabase -> telbeVia.delete(writableDatabase) }
        }
    }
}
