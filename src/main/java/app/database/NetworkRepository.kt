package app.database

import com.raizlabs.android.dbflow.sql.language.SQLite as p_2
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
     * Taken from DatabaseManager.getDatabase like ModelStore's field, so both lock the same object
     * unless init runs again in between. JVM monitors are reentrant, so nested synchronized calls
     * here do not deadlock.
     */
    private val database3: DatabaseDefinition


    /**
     * Deletes every row for macs before inserting. Numbers missing from phoneNumbers are removed,
     * and an empty list leaves the box with none.
     */
    private fun replacePhoneNumbersInTransaction(
        macs: String,
        phoneNumbers: List<PhoneNumber>,
        databaseWrapper: DatabaseWrapper
    ) {
        // Delete all phonenumbers of this box and then save the new ones.
        p_2.a().a(PhoneNumber::class.java)
            .z(PhoneNumber_Table.m.i(macs))
            .p(databaseWrapper)
        for (phoneNumber in phoneNumbers) {
            phoneNumber.s1(databaseWrapper)
        }
    }


    /**
     * Inserts when the BSSID is new and updates only when the SSID differs. An unchanged SSID
     * causes no write.
     */
    private fun storeSsidInTransaction(bssid: String, ssid: String, databaseWrapper: DatabaseWrapper) {
        val homeNetworkSsid =
            p_2.c().a(HomeNetworkSsid::class.java)
                .z(HomeNetworkSsid_Table.l.d(bssid))
                .u()
        if (homeNetworkSsid == null) {
            HomeNetworkSsid(bssid, ssid).a()
            Logger.info("DatabaseHelper", "Stored SSID $ssid for BSSID $bssid")
        } else if (homeNetworkSsid.getSsid() != ssid) {
            homeNetworkSsid.setSsid(ssid)
            homeNetworkSsid.n2()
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
        synchronized(
            database3
        ) { database3.i { databaseWrapper -> storeSsidInTransaction(bssid, ssid, databaseWrapper) } }
    }


    fun saveWidget(widgetId: Int, ssid: String) {
        synchronized(
            database3
        ) { WidgetWifi(widgetId, ssid).a() }
    }


    /**
     * Takes no lock itself. Its only caller, getUnknownCallNumbers, already holds database3.
     */
    private fun getCalls(maca: String): List<Call> {
        return p_2.c().a(Call::class.java)
            .z(Call_Table.y.i(maca))
            .y(Call_Table.r)
            .f()
    }

    /**
     * Loads and deletes under one lock. getRootCredentials locks the same object again, which the
     * reentrant monitor allows.
     */
    fun deleteRootCredentials(macA: String) {
        synchronized(
            database3
        ) {
            val rootCredentials: BaseModel? =
                getRootCredentials(macA)
            rootCredentials?.i0()
        }
    }

    fun deleteWidget(widgetId: Int) {
        synchronized(database3) {
            p_2.a().a(WidgetWifi::class.java)
                .z(WidgetWifi_Table.l.d(widgetId))
                .i()
        }
    }

    /**
     * Not synchronized, unlike the other reads here.
     */
    val vpnCredentialsCount: Long
        get() =
            p_2.d().a(VpnCredentials::class.java)
                .e()

    val widgetWifis: List<WidgetWifi>
        get() = synchronized(
            database3
        ) {
            p_2.c().a(WidgetWifi::class.java).f()
        }

    fun getBoxMessages(macA: String): List<BoxMessage> {
        return synchronized(
            database3
        ) {
            p_2.c().a(BoxMessage::class.java)
                .z(BoxMessage_Table.m.i(macA))
                .f()
        }
    }

    fun getCloudMessages(macA: String?): List<CloudMessage>{
        return synchronized(database3){
            p_2.c().a(de.zalriza.android.one.database.models.CloudMessage::class.java)
                .z(CloudMessage_Table.l.i(macA))
                .B(CloudMessage_Table.o, true)
                .f()
        }
    }

    fun getTelbeViaUpdateInfos(maca: String): List<TelbeViaUpdateInfo> {
        return synchronized(
            database3
        ) {
            p_2.c().a(de.zalriza.android.one.database.models.TelbeViaUpdateInfo::class.java)
                .z(TelbeViaUpdateInfo_Table.n.i(maca))
                .y(TelbeViaUpdateInfo_Table.o, TelbeViaUpdateInfo_Table.n)
                .B(TelbeViaUpdateInfo_Table.p, false)
                .f()
        }
    }

    fun getHomeNetworkNewDeviceEvents(macA: String): List<HomeNetworkNewDeviceEvent> {
        return synchronized(
            database3
        ) {
            p_2.c().a(HomeNetworkNewDeviceEvent::class.java)
                .z(HomeNetworkNewDeviceEvent_Table.p.i(macA))
                .f()
        }

    }

    fun getBoxMessage(macA: String, eventId: Int): BoxMessage? {
        return synchronized(
            database3
        ) {
            p_2.c().a(BoxMessage::class.java)
                .z(BoxMessage_Table.m.i(macA))
                .w(BoxMessage_Table.o.i(eventId))
                .u()
        }
    }

    fun getBoxReachedTime(macA: String): BoxReachedTime? {
        return synchronized(
            database3
        ) {
            p_2.c().a(BoxReachedTime::class.java)
                .z(BoxReachedTime_Table.l.i(macA))
                .u()
        }

    }

    /**
     * Same z and B calls as getTelbeViaUpdateInfos, but without y. u yields a single row or null.
     */
    fun getTelbeViaUpdateInfo(maca: String): de.zalriza.android.one.database.models.TelbeViaUpdateInfo? {
        return synchronized(
            database3
        ) {
            p_2.c().a(de.zalriza.android.one.database.models.TelbeViaUpdateInfo::class.java)
                .z(TelbeViaUpdateInfo_Table.n.i(maca))
                .B(TelbeViaUpdateInfo_Table.p, false)
                .u()
        }
    }

    private fun findPhoneNumber(
        number: String,
        phoneNumbers: List<PhoneNumber>
    ): PhoneNumber? {
        for (phoneNumber in phoneNumbers) {
            if (phoneNumber.getNumber() == number) {
                return phoneNumber
            }
        }
        return null
    }

    fun getRootCredentials(macA: String): RootCredentials? {
        return synchronized(
            database3
        ) {
            p_2.c().a(RootCredentials::class.java)
                .z(RootCredentials_Table.n.i(macA))
                .z(1)
                .u()
        }
    }

    /**
     * A call counts as unknown when its note matches neither the number nor the name of any stored
     * number, ignoring case. There is one entry per call, so duplicates stay. Numbers [123 named
     * Office] with notes [123, office, 999, 999] give [999, 999].
     */
    fun getUnknownCallNumbers(maca: String): List<String> {
        synchronized(
            database3
        ) {
            val callList: List<Call> = getCalls(maca)
            val phoneNumberList: List<InfoNumber> = getPhoneNumbers(
                maca
            )
            val unknownCallNumberList: MutableList<String> = ArrayList()

            for (call in callList) {
                var found = false
                for (phoneNumber in phoneNumberList) {
                    if (call.getNote().equals(phoneNumber.getNumber(), ignoreCase = true) ||
                        call.getNote().equals(phoneNumber.getName(), ignoreCase = true)
                    ) {
                        // identified call number
                        found = true
                    }
                }
                if (!found) {
                    unknownCallNumberList.add(call.getNote())
                }
            }
            return unknownCallNumberList
        }
    }

    fun getPhoneNumber(macA: String, number: String): PhoneNumber? {
        return synchronized(
            database3
        ) {
            p_2.c().a(PhoneNumber::class.java)
                .z(PhoneNumber_Table.m.i(macA))
                .w(PhoneNumber_Table.n.i(number))
                .u()
        }
    }

    /**
     * An empty result is replaced by a new ArrayList; otherwise the query result is returned as
     * is.
     */
    fun getPhoneNumbers(maca: String): List<InfoNumber> {

        synchronized(
            database3
        ) {
            val phoneNumberList =
                p_2.c().a(PhoneNumber::class.java)
                    .z(PhoneNumber_Table.m.i(maca))
                    .f()
            if (!phoneNumberList.isEmpty()) {
                return phoneNumberList
            }
        }
        return ArrayList()
    }

    /**
     * Rebuilds the number list from de and replaces all stored numbers of macs with it. Example:
     * stored [123 (isMobile true, isNotify false), 456] with de [123, 789] gives [123 with primary
     * true and verified false, 789]; 456 is dropped.
     */
    private fun mergePhoneNumbersInTransaction(
        macs: String,
        de: List<InfoNumber>,
        databaseWrapper: DatabaseWrapper
    ) {
        val mergedNumberList: MutableList<PhoneNumber> =
            ArrayList()
        val phoneBookList: List<InfoNumber> =
            getPhoneNumbers(macs)
        // Both lists are read before replacePhoneNumbers deletes anything, so they reflect the
        // stored state.
        val unknownCallNumberList: List<String> =
            getUnknownCallNumbers(macs)
        val newNumberList: MutableList<PhoneNumber> =
            ArrayList()
        for (infoNumber in de) {
            // Every element of de must be a PhoneNumber, otherwise this cast throws
            // ClassCastException.
            newNumberList.add(infoNumber as PhoneNumber)
        }
        val oldNumbers: MutableList<PhoneNumber> = ArrayList()
        for (oldNumberTmp in phoneBookList) {
            oldNumbers.add(oldNumberTmp as PhoneNumber)
        }
        for (newPhoneEntry in newNumberList) {

            // if exists replace with pure phonebook entry
            findPhoneNumber(newPhoneEntry.getNumber(), oldNumbers.toList()).let {
                if (it != null) {

                    newPhoneEntry.primary = it.isMobile
                    newPhoneEntry.verified = it.isNotify
                }
                mergedNumberList.add(newPhoneEntry)
            }

        }
        // now use old phonebook entries
        for (oldNumber in oldNumbers) {
            // An old entry is appended only when the merged list already has its number and that
            // number is among the unknown call notes. That number then appears twice.
            mergedNumberList.find { number -> number.getNumber() == oldNumber.getNumber() }?.run {
                if (unknownCallNumberList.contains(this.getNumber())) {
                    mergedNumberList.add(oldNumber)
                }
            }
        }
        replacePhoneNumbers(macs, mergedNumberList)
    }


    private fun replacePhoneNumbers(macs: String, phoneNumbers: List<PhoneNumber>) {
        synchronized(
            database3
        ) {
            database3.i { databaseWrapper ->
                replacePhoneNumbersInTransaction(
                    macs, phoneNumbers, databaseWrapper
                )
            }
        }
    }

    /**
     * Goes through ModelStore.insert, which locks the same DatabaseDefinition.
     */
    fun saveBoxReachedTime(macA: String, timestamp: Long) {
        val boxReachedTime = BoxReachedTime(macA, timestamp)
        ModelStore.insert(boxReachedTime, BoxReachedTime::class.java)

    }
    fun setPhoneNumbers(macA: String, phoneNumbers: List<InfoNumber>) {
        synchronized(
            database3
        ) {
            database3.i { databaseWrapper ->
                mergePhoneNumbersInTransaction(
                    macA, phoneNumbers, databaseWrapper
                )
            }
        }
    }

    /**
     * Runs on first access to NetworkRepository. DatabaseManager.init must have run by then, or
     * this throws.
     */
    init {
        database3 = DatabaseManager.getDatabase()
    }
}
