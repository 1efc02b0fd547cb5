/*
 * Reads and writes per-box rows such as messages, calls, phone numbers, SSIDs, widgets,
 * credentials and update infos through DbFlow query builders, most of them filtered by the macA or
 * maca string. Most public methods wrap their work in synchronized(database), so calls from
 * different threads run one at a time, and because JVM monitors are reentrant, locked methods can
 * call each other. Multi-step writes run inside database.executeTransaction and hand the
 * DatabaseWrapper to the private InTransaction helpers. setPhoneNumbers is the longest chain: it
 * merges incoming numbers with stored ones using getPhoneNumbers and getUnknownCallNumbers, then
 * replaces the stored set through replacePhoneNumbers.
 */
package app.database

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.CloudMessage
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber as InfoNumber
import de.zalriza.android.one.database.models.BoxMessage
import de.zalriza.android.one.database.models.BoxMessage_Table
import de.zalriza.android.one.database.models.BoxReachedTime
import de.zalriza.android.one.database.models.BoxReachedTime_Table
import de.zalriza.android.one.database.models.Call
import de.zalriza.android.one.database.models.Call_Table
import de.zalriza.android.one.database.models.CloudMessage_Table
import de.zalriza.android.one.database.models.TelbeViaUpdateInfo_Table
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent_Table
import de.zalriza.android.one.database.models.HomeNetworkSsid
import de.zalriza.android.one.database.models.HomeNetworkSsid_Table
import de.zalriza.android.one.database.models.PhoneNumber
import de.zalriza.android.one.database.models.PhoneNumber_Table
import de.zalriza.android.one.database.models.RootCredentials
import de.zalriza.android.one.database.models.RootCredentials_Table
import de.zalriza.android.one.database.models.VpnCredentials
import de.zalriza.android.one.database.models.WidgetWifi
import de.zalriza.android.one.database.models.WidgetWifi_Table

/**
 * Kapselt DbFlow Mechanismen (ModelQueries).
 */
object NetworkRepository : ModelStore() {
    /**
     * Fetched once in the init block and used as the lock monitor and transaction target by every
     * synchronized block in this object.
     */
    private val database: DatabaseDefinition


    /**
     * Deletes every row for macA before inserting. Numbers missing from phoneNumbers are removed,
     * and an empty list leaves the box with none.
     */
    private fun replacePhoneNumbersInTransaction(
        macA: String,
        phoneNumbers: List<PhoneNumber>,
        databaseWrapper: DatabaseWrapper
    ) {
        // Delete all phonenumbers of this box and then save the new ones.
        SQLite.delete().from(PhoneNumber::class.java)
            .where(PhoneNumber_Table.maca.eq(macA))
            .execute(databaseWrapper)
        // Deletion and saves share one wrapper, so they all run inside the same surrounding
        // transaction.
        for (phoneNumber in phoneNumbers) {
            phoneNumber.save(databaseWrapper)
        }
    }


    private fun storeSsidInTransaction(bssid: String, ssid: String, databaseWrapper: DatabaseWrapper) {
        // Example: a stored row for bssid B with ssid "Home" and a call with "Home" writes and
        // logs nothing, while a call with "Guest" updates that row. With no row for B, a new one
        // is saved.
        val homeNetworkSsid =
            SQLite.select().from(HomeNetworkSsid::class.java)
                .where(HomeNetworkSsid_Table.bssidProperty.eq(bssid))
                .querySingle()
        if (homeNetworkSsid == null) {
            HomeNetworkSsid(bssid, ssid).save()
            Logger.info("DatabaseHelper", "Stored SSID $ssid for BSSID $bssid")
        } else if (homeNetworkSsid.ssid != ssid) {
            homeNetworkSsid.ssid = ssid
            homeNetworkSsid.update()
            Logger.info("DatabaseHelper", "Updated SSID $ssid for BSSID $bssid")
        }
    }

    /**
     * Speichert die SSID in der Datenbank.
     *
     * @param bssid BSSID der SSID
     * @param ssid  Die SSID
     */
    fun storeHomeNetworkSsid(bssid: String, ssid: String) {
        // The lock is held for the whole transaction, so another storeHomeNetworkSsid call cannot
        // slip between this call's lookup and its write.
        synchronized(
            database
        ) { database.executeTransaction { databaseWrapper -> storeSsidInTransaction(bssid, ssid, databaseWrapper) } }
    }


    /**
     * save inserts the row or updates an existing one with the same primary key; it runs under the
     * lock but outside any transaction.
     */
    fun saveWidget(widgetId: Int, ssid: String) {
        synchronized(
            database
        ) { WidgetWifi(widgetId, ssid).save() }
    }


    /**
     * Takes no lock itself. Its only caller, getUnknownCallNumbers, already holds database.
     */
    private fun getCalls(maca: String): List<Call> {
        // groupBy on idColumn returns at most one row per distinct id value for this maca.
        return SQLite.select().from(Call::class.java)
            .where(Call_Table.macAColumn.eq(maca))
            .groupBy(Call_Table.idColumn)
            .queryList()
    }

    /**
     * getRootCredentials takes the same lock again, which the reentrant monitor allows. Only the
     * first matching row (limit 1) is deleted, and nothing happens when there is none.
     */
    fun deleteRootCredentials(macA: String) {
        synchronized(
            database
        ) {
            val rootCredentials: BaseModel? =
                getRootCredentials(macA)
            rootCredentials?.delete()
        }
    }

    /**
     * Removes every row with this widget id; an unknown id deletes nothing.
     */
    fun deleteWidget(widgetId: Int) {
        synchronized(database) {
            SQLite.delete().from(WidgetWifi::class.java)
                .where(WidgetWifi_Table.idProperty.eq(widgetId))
                .execute()
        }
    }

    /**
     * Counts every VpnCredentials row, with no macA filter.
     */
    val vpnCredentialsCount: Long
        get() =
            SQLite.selectCountOf().from(VpnCredentials::class.java)
                .count()

    val widgetWifis: List<WidgetWifi>
        get() = synchronized(
            database
        ) {
            SQLite.select().from(WidgetWifi::class.java).queryList()
        }

    fun getBoxMessages(macA: String): List<BoxMessage> {
        return synchronized(
            database
        ) {
            SQLite.select().from(BoxMessage::class.java)
                .where(BoxMessage_Table.macAColumn.eq(macA))
                .queryList()
        }
    }

    /**
     * The database CloudMessage model has to be a subtype of the commondata CloudMessage for this
     * result to fit the return type. Ascending order puts the oldest message first.
     */
    fun getCloudMessages(macA: String?): List<CloudMessage>{
        return synchronized(database){
            SQLite.select().from(de.zalriza.android.one.database.models.CloudMessage::class.java)
                .where(CloudMessage_Table.macAColumn.eq(macA))
                .orderBy(CloudMessage_Table.timestampColumn, true)
                .queryList()
        }
    }

    /**
     * Returns one row per distinct newVersionName for this maca, sorted by timestamp in descending
     * order.
     */
    fun getTelbeViaUpdateInfos(maca: String): List<TelbeViaUpdateInfo> {
        return synchronized(
            database
        ) {
            SQLite.select().from(de.zalriza.android.one.database.models.TelbeViaUpdateInfo::class.java)
                .where(TelbeViaUpdateInfo_Table.macaColumn.eq(maca))
                .groupBy(TelbeViaUpdateInfo_Table.newVersionNameColumn, TelbeViaUpdateInfo_Table.macaColumn)
                .orderBy(TelbeViaUpdateInfo_Table.timestampColumn, false)
                .queryList()
        }
    }

    fun getHomeNetworkNewDeviceEvents(macA: String): List<HomeNetworkNewDeviceEvent> {
        return synchronized(
            database
        ) {
            SQLite.select().from(HomeNetworkNewDeviceEvent::class.java)
                .where(HomeNetworkNewDeviceEvent_Table.macAProperty.eq(macA))
                .queryList()
        }

    }

    fun getBoxMessage(macA: String, eventId: Int): BoxMessage? {
        return synchronized(
            database
        ) {
            SQLite.select().from(BoxMessage::class.java)
                .where(BoxMessage_Table.macAColumn.eq(macA))
                .and(BoxMessage_Table.eventIdColumn.eq(eventId))
                .querySingle()
        }
    }

    fun getBoxReachedTime(macA: String): BoxReachedTime? {
        return synchronized(
            database
        ) {
            SQLite.select().from(BoxReachedTime::class.java)
                .where(BoxReachedTime_Table.macAColumn.eq(macA))
                .querySingle()
        }

    }

    /**
     * Same where and orderBy as getTelbeViaUpdateInfos, but without groupBy. It yields a single row or null.
     */
    fun getTelbeViaUpdateInfo(maca: String): de.zalriza.android.one.database.models.TelbeViaUpdateInfo? {
        // Descending order makes querySingle return the row with the largest timestamp.
        return synchronized(
            database
        ) {
            SQLite.select().from(de.zalriza.android.one.database.models.TelbeViaUpdateInfo::class.java)
                .where(TelbeViaUpdateInfo_Table.macaColumn.eq(maca))
                .orderBy(TelbeViaUpdateInfo_Table.timestampColumn, false)
                .querySingle()
        }
    }

    /**
     * Linear, case-sensitive search that returns the first entry with an equal number, or null.
     */
    private fun findPhoneNumber(
        number: String,
        phoneNumbers: List<PhoneNumber>
    ): PhoneNumber? {
        for (phoneNumber in phoneNumbers) {
            if (phoneNumber.number == number) {
                return phoneNumber
            }
        }
        return null
    }

    fun getRootCredentials(macA: String): RootCredentials? {
        return synchronized(
            database
        ) {
            SQLite.select().from(RootCredentials::class.java)
                .where(RootCredentials_Table.macAddress.eq(macA))
                .limit(1)
                .querySingle()
        }
    }

    /**
     * A call is known when its note equals a stored number or name, ignoring case. Example: stored
     * numbers with number "0301" and name "Office", and call notes "office", "0301" and "0999",
     * give ["0999"]. With no stored numbers, every call note is returned, and repeated notes from
     * calls with different ids appear repeatedly.
     */
    fun getUnknownCallNumbers(maca: String): List<String> {
        synchronized(
            database
        ) {
            val callList: List<Call> = getCalls(maca)
            val phoneNumberList: List<InfoNumber> = getPhoneNumbers(
                maca
            )
            val unknownCallNumberList: MutableList<String> = ArrayList()

            for (call in callList) {
                var found = false
                for (phoneNumber in phoneNumberList) {
                    if (call.note.equals(phoneNumber.number, ignoreCase = true) ||
                        call.note.equals(phoneNumber.name, ignoreCase = true)
                    ) {
                        // identified call number
                        found = true
                    }
                }
                if (!found) {
                    unknownCallNumberList.add(call.note)
                }
            }
            return unknownCallNumberList
        }
    }

    fun getPhoneNumber(macA: String, number: String): PhoneNumber? {
        return synchronized(
            database
        ) {
            SQLite.select().from(PhoneNumber::class.java)
                .where(PhoneNumber_Table.maca.eq(macA))
                .and(PhoneNumber_Table.number.eq(number))
                .querySingle()
        }
    }

    /**
     * The stored PhoneNumber rows are returned as InfoNumber, so the database model is a subtype
     * of it. When there are no rows, the result is a new empty list.
     */
    fun getPhoneNumbers(maca: String): List<InfoNumber> {

        synchronized(
            database
        ) {
            val phoneNumberList =
                SQLite.select().from(PhoneNumber::class.java)
                    .where(PhoneNumber_Table.maca.eq(maca))
                    .queryList()
            if (!phoneNumberList.isEmpty()) {
                return phoneNumberList
            }
        }
        return ArrayList()
    }

    /**
     * Rebuilds the number list from newNumbers and replaces all stored numbers of macA with it. Example:
     * stored [123 (isMobile true, isNotify false), 456] with newNumbers [123, 789] gives [123 with primary
     * true and verified false, 789]; 456 is dropped.
     */
    private fun mergePhoneNumbersInTransaction(
        macA: String,
        newNumbers: List<InfoNumber>,
        databaseWrapper: DatabaseWrapper
    ) {
        val mergedNumberList: MutableList<PhoneNumber> =
            ArrayList()
        // Stored numbers of macA, read before anything is deleted.
        val phoneBookList: List<InfoNumber> =
            getPhoneNumbers(macA)
        val unknownCallNumberList: List<String> =
            getUnknownCallNumbers(macA)
        val newNumberList: MutableList<PhoneNumber> =
            ArrayList()
        for (infoNumber in newNumbers) {
            // Every element of newNumbers must be a PhoneNumber, otherwise this cast throws
            // ClassCastException.
            newNumberList.add(infoNumber as PhoneNumber)
        }
        val oldNumbers: MutableList<PhoneNumber> = ArrayList()
        for (oldNumber in phoneBookList) {
            // These rows come from PhoneNumber queries in getPhoneNumbers, so this cast matches
            // their type.
            oldNumbers.add(oldNumber as PhoneNumber)
        }
        for (newPhoneEntry in newNumberList) {

            // if exists replace with pure phonebook entry
            findPhoneNumber(newPhoneEntry.number, oldNumbers.toList()).let {
                if (it != null) {

                    // Changes the caller's object in place, so the list passed to setPhoneNumbers
                    // carries the copied flags afterwards.
                    newPhoneEntry.isPrimary = it.isMobile
                    newPhoneEntry.setVerified(it.isNotify())
                }
                // Every incoming entry is kept, matched or not, in the order of newNumbers.
                mergedNumberList.add(newPhoneEntry)
            }

        }
        // now use old phonebook entries
        for (oldNumber in oldNumbers) {
            mergedNumberList.find { number -> number.number == oldNumber.number }?.run {
                if (unknownCallNumberList.contains(this.number)) {
                    mergedNumberList.add(oldNumber)
                }
            }
        }
        // replacePhoneNumbers takes the lock again and opens its own executeTransaction instead of
        // using databaseWrapper.
        replacePhoneNumbers(macA, mergedNumberList)
    }


    private fun replacePhoneNumbers(macA: String, phoneNumbers: List<PhoneNumber>) {
        synchronized(
            database
        ) {
            database.executeTransaction { databaseWrapper ->
                replacePhoneNumbersInTransaction(
                    macA, phoneNumbers, databaseWrapper
                )
            }
        }
    }

    /**
     * ModelStore.insert uses a FastStoreModelTransaction save builder, so an existing row is
     * updated rather than duplicated. It locks on ModelStore's own database reference, which also
     * comes from DatabaseManager.getDatabase().
     */
    fun saveBoxReachedTime(macA: String, timestamp: Long) {
        val boxReachedTime = BoxReachedTime(macA, timestamp)
        ModelStore.insert(boxReachedTime, BoxReachedTime::class.java)

    }
    /**
     * An empty phoneNumbers list produces an empty merged list, so all stored numbers of macA are
     * deleted.
     */
    fun setPhoneNumbers(macA: String, phoneNumbers: List<InfoNumber>) {
        synchronized(
            database
        ) {
            database.executeTransaction { databaseWrapper ->
                mergePhoneNumbersInTransaction(
                    macA, phoneNumbers, databaseWrapper
                )
            }
        }
    }

    /**
     * Runs on first access to this object. If DatabaseManager.init has not assigned the database
     * yet, getDatabase throws UninitializedPropertyAccessException.
     */
    init {
        database = DatabaseManager.getDatabase()
    }
}
