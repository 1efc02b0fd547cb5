/*
 * Stores smart home devices, groups, templates, timeline events and per-device app settings
 * through DBFlow, grouped per box by a MAC-like key. The main path is saveSmartHomeList. In one
 * transaction it removes stored items the network no longer reports, carries the safe-switch flag
 * over from stored rows, writes the new rows and adds settings rows for unseen models. Readers
 * select by box key and renumber duplicate positions. Event queries join to the settings table so
 * only timeline-visible items appear. Many methods lock the shared database object so that their
 * reads and writes don't interleave across threads.
 */
package app.database

import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.queriable.StringQuery
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice as CommonSmartHomeDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup as CommonSmartHomeGroup
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeTemplate as CommonSmartHomeTemplate
import de.zalriza.android.one.database.models.SmartHomeAppSettings
import de.zalriza.android.one.database.models.SmartHomeAppSettings_Table
import de.zalriza.android.one.database.models.SmartHomeBase
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SmartHomeDevice_Table
import de.zalriza.android.one.database.models.SmartHomeEvent
import de.zalriza.android.one.database.models.SmartHomeEventThermostat
import de.zalriza.android.one.database.models.SmartHomeEventThermostat_Table
import de.zalriza.android.one.database.models.SmartHomeEvent_Table
import de.zalriza.android.one.database.models.SmartHomeGroup
import de.zalriza.android.one.database.models.SmartHomeGroup_Table
import de.zalriza.android.one.database.models.SmartHomeList
import de.zalriza.android.one.database.models.SmartHomeTemplate
import de.zalriza.android.one.database.models.SmartHomeTemplate_Table
import java.util.LinkedList

/**
 * Singleton object whose only state is the database handle.
 */
object SmartHomeDatabaseHelper : ModelStore() {

    /**
     * This handle is also the monitor that every synchronized block here locks. JVM monitors are
     * reentrant, so a locked method can call another locked one, as saveSmartHomeList does through
     * findBase.
     */
    private val database = DatabaseManager.getDatabase()

    /**
     * Expects items sorted by position ascending. If any two neighbours share a position, every
     * item is renumbered to its list index; otherwise positions are kept. E.g. positions [0, 3, 3,
     * 7] become [0, 1, 2, 3], while [0, 3, 7] keep their gaps. Only the loaded objects change;
     * nothing here writes them back.
     */
    private fun reindexItems(items: List<SmartHomeBase>) {
        // Starting at -1 means that a first item whose position is -1 also counts as a duplicate
        // and triggers renumbering.
        var lastIndex = -1
        items.forEach { item ->
            if (lastIndex != item.position) {
                lastIndex = item.position
            } else {
                // Two neighbouring items share a position: renumber all items by their list index
                for (i in items.indices) {
                    items[i].position = i
                }
                return
            }
        }
    }

    /**
     * Returns the single stored row with this identifier, or null when none matches. Devices are
     * matched on SmartHomeDevice_Table.identifier; every other class is queried on its own table
     * with SmartHomeGroup_Table.IDENTIFIER as the condition.
     */
    private fun <T : SmartHomeBase> findBase(identifier: String, clz: Class<T>): T? {
        synchronized(database) {
            return if (clz == SmartHomeDevice::class.java) {
                (
                    SQLite.select().from(SmartHomeDevice::class.java).where(
                        SmartHomeDevice_Table.identifier.eq(identifier)
                    ).querySingle() as? SmartHomeBase
                    )?.let {
                    // Unchecked cast, which matches because clz was just compared with the device
                    // class.
                    it as T
                }
            } else {
                SQLite.select().from(clz).where(
                    SmartHomeGroup_Table.IDENTIFIER.eq(identifier)
                ).querySingle()
            }
        }
    }

    /**
     * Loads or creates the settings row for this identifier and gives notification and timeline
     * visibility the same value, so one switch turns both on or off together.
     */
    fun setSettingsEnabled(ain: String, enabled: Boolean) {
        val settings = getOrCreateAppSettings(ain)
        settings.isNotificationEnabled = enabled
        settings.isVisibleInTimeline = enabled
        SmartHomeAppSettings::class.java.let {
            insert(settings, it)
        }
    }

    /**
     * Writes the switch state into the item and, when switching off, a power reading of 0, then
     * stores the item with validation. An item whose updatedAt lies in the future also takes the
     * early return, since the check is only "newer than now minus 50 ms".
     */
    fun applyEnabledState(base: SmartHomeBase, isEnabled: Boolean) {
        if (base.updatedAt > System.currentTimeMillis() - 50) {
            // Do not alter an item that was updated less than 50ms ago
            return
        }

        base.smartHomeSwitch?.also {
            // setOn is called only when the state differs, so a switch that already matches is
            // left untouched.
            if (it.isEnabled() != isEnabled) {
                base.smartHomeSwitch!!.setOn(isEnabled)
            }
        }

        // Switching off resets the power meter
        base.smartHomePowerMeter?.also {
            if (isEnabled.not()) it.power = 0
        }

        ModelStore.insertWithValidation(base)
    }

    /**
     * Prepares one network item before insertion. It pushes the item's id into its components,
     * copies the safe-switch flag from the stored copy and stamps the item with the detection
     * time. The flag is copied only when the stored row is not newer than detectionDate; otherwise
     * the network item keeps its own flag.
     */
    private fun applyDeviceState(device: SmartHomeBase, detectionDate: Long) {
        device.applyIdToComponents()

        val dbDevice = if (device is SmartHomeGroup) {
            // apply runs even when findBase returns null, and copyGroupSettings then does nothing.
            // For a found group it copies the group-level safe-switch flag regardless of the
            // timestamp check below.
            findBase(device.identifier, SmartHomeGroup::class.java).apply {
                copyGroupSettings(device, this)
            }
        } else {
            findBase(device.identifier, SmartHomeDevice::class.java)
        }

        if (dbDevice != null && dbDevice.updatedAt <= detectionDate) {
            dbDevice.smartHomeSwitch?.also {
                device.smartHomeSwitch?.isSafeSwitch = it.isSafeSwitch
            }
        }

        // Set after the comparison, so the stored timestamp decides whether the flag is carried
        // over. If detectionDate is within 50 ms of the current time, applyEnabledState on this
        // item returns without change.
        device.updatedAt = detectionDate
    }

    private fun copyGroupSettings(device: SmartHomeGroup, oldDbDevice: SmartHomeGroup?) {
        oldDbDevice?.run {
            device.isSafeSwitch = isSafeSwitch
        }
    }

    /**
     * Stale rows for this box are removed first. Each incoming device then has its state merged
     * from its stored row, and only after that does insertAll write the whole batch.
     */
    private fun saveDevices(devices: Collection<SmartHomeDevice>, timestamp: Long, macAddress: String) {
        deleteMissingItems(devices, SmartHomeDevice::class.java, macAddress)

        for (device in devices) {
            applyDeviceState(device, timestamp)
        }

        insertAll(devices, SmartHomeDevice::class.java)
    }

    /**
     * Same sequence as saveDevices, but for groups; the group lookup inside applyDeviceState also
     * copies group-level settings.
     */
    private fun saveGroups(groups: Collection<SmartHomeGroup>, timestamp: Long, macAddress: String) {
        deleteMissingItems(groups, SmartHomeGroup::class.java, macAddress)

        for (group in groups) {
            applyDeviceState(group, timestamp)
        }

        insertAll(groups, SmartHomeGroup::class.java)
    }

    /**
     * Templates have no switch or timestamp state, so they are only pruned and written.
     */
    private fun saveTemplates(templates: Collection<SmartHomeTemplate>, macAddress: String) {
        deleteMissingItems(templates, SmartHomeTemplate::class.java, macAddress)

        insertAll(templates, SmartHomeTemplate::class.java)
    }

    /**
     * Replaces one box's smart home data with the given list in a single transaction and then
     * calls onSuccess. If any exception occurs, the transaction is never marked successful,
     * endTransaction rolls it back and onError receives the exception. Both callbacks run on the
     * calling thread while the database lock is still held.
     */
    @JvmStatic
    fun saveSmartHomeList(list: SmartHomeList, timestamp: Long, macA: String, onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        val start = System.currentTimeMillis()
        Logger.info("--> [DataBaseHelperSmartHome][saveSmartHomeList] START")
        synchronized(database) {
            val wrapper: DatabaseWrapper = database.writableDatabase
            try {
                wrapper.beginTransaction()

                val devices = ArrayList<SmartHomeDevice>()
                // Each common model must be the database subclass; any other instance throws
                // ClassCastException, which the catch turns into onError. A null list gives an
                // empty collection, and deleteMissingItems then removes every stored item of that
                // type for this box.
                list.devices?.mapTo(devices) { it as SmartHomeDevice }
                saveDevices(devices, timestamp, macA)
                val groups = ArrayList<SmartHomeGroup>()
                list.groups?.mapTo(groups) { it as SmartHomeGroup }
                saveGroups(groups, timestamp, macA)
                val templates = ArrayList<SmartHomeTemplate>()
                list.templates?.mapTo(templates) { it as SmartHomeTemplate }
                saveTemplates(templates, macA)

                // Runs last, inside the same transaction, so a failure here also undoes the
                // device, group and template writes.
                createMissingAppSettings(list)

                // Must come before endTransaction; without it, endTransaction discards all writes
                // made by this call.
                wrapper.setTransactionSuccessful()
                wrapper.endTransaction()
                val time = System.currentTimeMillis() - start
                Logger.info("<-- [DataBaseHelperSmartHome][saveSmartHomeList] FINISHED (${time}ms)")
                onSuccess()
            } catch (exception: Exception) {
                wrapper.endTransaction()
                onError(exception)
            }
        }
    }

    /**
     * Deletes items stored for this box whose identifier is absent from the network data, along
     * with their component rows. The class picks the key column: devices use macA, groups use
     * MAC_A, and anything else is treated as a template. It takes no lock of its own and relies on
     * the caller's lock and transaction.
     */
    private fun <T : SmartHomeBase> deleteMissingItems(itemsFromNetwork: Collection<T>, clz: Class<T>, macAddress: String) {
        val from = SQLite.select().from(clz)
        val storedItems: List<T> = if (clz == SmartHomeDevice::class.java) {
            from.where(SmartHomeDevice_Table.macA.eq(macAddress)).queryList()
        } else if (clz == SmartHomeGroup::class.java) {
            from.where(SmartHomeGroup_Table.MAC_A.eq(macAddress)).queryList()
        } else {
            from.where(SmartHomeTemplate_Table.macAddressProperty.eq(macAddress)).queryList()
        }

        val staleItems = filterNotIn(storedItems, itemsFromNetwork)

        for (staleItem in staleItems) {
            Logger.warn("JZ-58903", "remove item with identifier ${staleItem.identifier} from database because it was not present in network data")
            delete(staleItem)

            // Templates have no components, so only devices and groups have cases in this when.
            when (staleItem) {
                is SmartHomeDevice -> {
                    staleItem.smartHomePowerMeter?.run { delete(this) }
                    staleItem.smartHomeTemperature?.run { delete(this) }
                    staleItem.smartHomeHkr?.run { delete(this) }
                    staleItem.smartHomeSwitch?.run { delete(this) }
                }
                is SmartHomeGroup -> {
                    staleItem.smartHomeGroupInfo?.run { delete(this) }
                    staleItem.smartHomeSwitch?.run { delete(this) }
                    staleItem.smartHomePowerMeter?.run { delete(this) }
                }
            }
        }
    }

    /**
     * Returns the stored items whose identifier matches no network item, comparing every pair.
     * E.g. stored [A, B, C] against network [B, D] gives [A, C]. A null or empty network list
     * gives all stored items, so [A, B, C] against [] gives [A, B, C].
     */
    private fun <T : SmartHomeBase> filterNotIn(storedItems: Collection<T>, itemsFromNetwork: Collection<T>?): MutableList<T> {
        if (itemsFromNetwork.isNullOrEmpty()) {
            Logger.warn("JZ-58903", "sh device list from network was empty, remove all devices from database")
            return storedItems.toMutableList()
        }
        val filteredList = mutableListOf<T>()
        for (storedItem in storedItems) {
            var isItemInList = false
            for (itemFromNetwork in itemsFromNetwork) {
                if (storedItem.identifier == itemFromNetwork.identifier) {
                    isItemInList = true
                    break
                }
            }

            if (!isItemInList) {
                filteredList.add(storedItem)
            }
        }

        return filteredList
    }

    /**
     * Saves a default settings row for each group and device whose deviceModel is not a key of the
     * settings map; that map is keyed by settings identifier. The map is loaded once, so rows
     * saved in this loop are not added to it.
     */
    private fun createMissingAppSettings(smartHomeList: SmartHomeList) {
        val settingsMap = loadAppSettingsMap()

        val items = LinkedList<CommonSmartHomeDevice>()
        smartHomeList.groups?.let { items.addAll(it) }
        smartHomeList.devices?.let { items.addAll(it) }

        for (item in items) {
            if (!settingsMap.containsKey(item.deviceModel)) {
                SmartHomeAppSettings(item.deviceModel).save()
            }
        }
    }

    /**
     * Maps each settings identifier to its row. Rows with a null identifier are skipped, and for
     * duplicate identifiers the later row in the loaded list wins.
     */
    private fun loadAppSettingsMap(): Map<String, SmartHomeAppSettings> {
        val settingsList = loadAll(SmartHomeAppSettings::class.java)
        val settingsMap = HashMap<String, SmartHomeAppSettings>(settingsList.size)
        for (settings in settingsList) {
            settings.identifier?.let { settingsMap[it] = settings }
        }
        return settingsMap
    }

    /**
     * Returns the devices for one box key in ascending position order; reindexItems renumbers them
     * when two devices share a position.
     */
    @JvmStatic
    fun getDevicesByMac(maca: String): List<SmartHomeDevice> {
        synchronized(database) {
            return SQLite.select().from(SmartHomeDevice::class.java).where(SmartHomeDevice_Table.macA.eq(maca)).orderBy(SmartHomeDevice_Table.position, true).queryList().apply {
                reindexItems(this)
            }
        }
    }

    /**
     * Returns the groups for one box key, with the same ordering and renumbering as
     * getDevicesByMac.
     */
    @JvmStatic
    fun getGroupsByMac(maca: String): List<SmartHomeGroup> {
        synchronized(database) {
            return SQLite.select().from(SmartHomeGroup::class.java).where(SmartHomeGroup_Table.MAC_A.eq(maca)).orderBy(SmartHomeGroup_Table.POSITION, true).queryList().apply {
                reindexItems(this)
            }
        }
    }

    /**
     * Templates are ordered by name ascending and are not renumbered, because no position is
     * involved.
     */
    @JvmStatic
    fun getTemplatesByMac(macA: String?): List<SmartHomeTemplate> {
        synchronized(database) {
            return SQLite.select().from(SmartHomeTemplate::class.java).where(SmartHomeTemplate_Table.macAddressProperty.eq(macA)).orderBy(SmartHomeTemplate_Table.nameProperty, true).queryList()
        }
    }

    /**
     * Deletes the stored smart home devices, groups, templates and events of every box; the
     * app's settings per device stay.
     */
    fun reset() {
        // The five deletes share one transaction, so either all of them take effect or, on
        // failure, none do.
        synchronized(database) {
            database.executeTransaction { databaseWrapper ->
                listOf(SmartHomeDevice::class.java, SmartHomeGroup::class.java, SmartHomeTemplate::class.java,
                    SmartHomeEvent::class.java, SmartHomeEventThermostat::class.java)
                    .forEach { SQLite.delete().from(it).execute(databaseWrapper) }
            }
        }
    }

    /**
     * Passes the event straight to save without taking the database lock.
     */
    fun saveEvent(smartHomeEvent: SmartHomeEvent?) {
        save(smartHomeEvent)
    }

    /**
     * Returns the timeline events of one box, newest first. The inner join on AIN against the
     * settings identifier drops events that have no settings row. The where clause then drops
     * events whose settings hide them from the timeline. Columns are qualified with their table so
     * they stay unambiguous next to the joined settings table.
     */
    fun getEvents(maca: String): List<SmartHomeEvent> {
        synchronized(database) {
            return SQLite
                .select(
                    SmartHomeEvent_Table.ID.withTable(),
                    SmartHomeEvent_Table.AIN.withTable(),
                    SmartHomeEvent_Table.NAME.withTable(),
                    SmartHomeEvent_Table.ACTOR_STATE.withTable(),
                    SmartHomeEvent_Table.ACTOR_TIMESTAMP.withTable(),
                    SmartHomeEvent_Table.IS_GROUP.withTable(),
                    SmartHomeEvent_Table.PHOTO_PATH.withTable(),
                    SmartHomeEvent_Table.MACA.withTable()
                )
                .from(SmartHomeEvent::class.java)
                .innerJoin(SmartHomeAppSettings::class.java)
                .on(SmartHomeEvent_Table.AIN.withTable().eq(SmartHomeAppSettings_Table.identifierColumn.withTable()))
                .where(
                    OperatorGroup.clause()
                        .and(SmartHomeAppSettings_Table.visibleInTimelineColumn.withTable().eq(true))
                        .and(SmartHomeEvent_Table.MACA.withTable().eq(maca))
                )
                .orderBy(SmartHomeEvent_Table.ACTOR_TIMESTAMP.withTable(), false)
                .queryList()
        }
    }

    /**
     * Thermostat counterpart of getEvents, with the same join, filters and newest-first order. It
     * selects window state instead of actor state and has no group flag.
     */
    fun getThermostatEvents(maca: String): List<SmartHomeEventThermostat> {
        synchronized(database) {
            return SQLite
                .select(
                    SmartHomeEventThermostat_Table.id.withTable(),
                    SmartHomeEventThermostat_Table.ain.withTable(),
                    SmartHomeEventThermostat_Table.name.withTable(),
                    SmartHomeEventThermostat_Table.windowState.withTable(),
                    SmartHomeEventThermostat_Table.actorTimestamp.withTable(),
                    SmartHomeEventThermostat_Table.photoPath.withTable(),
                    SmartHomeEventThermostat_Table.maca.withTable()
                )
                .from(SmartHomeEventThermostat::class.java)
                .innerJoin(SmartHomeAppSettings::class.java)
                .on(SmartHomeEventThermostat_Table.ain.withTable().eq(SmartHomeAppSettings_Table.identifierColumn.withTable()))
                .where(
                    OperatorGroup.clause()
                        .and(SmartHomeAppSettings_Table.visibleInTimelineColumn.withTable().eq(true))
                        .and(SmartHomeEventThermostat_Table.maca.withTable().eq(maca))
                )
                .orderBy(SmartHomeEventThermostat_Table.actorTimestamp.withTable(), false)
                .queryList()
        }
    }

    /**
     * Returns the settings row for this identifier, creating and saving a default row if none
     * exists. Lookup and insert share one transaction under the lock, so two callers of this
     * method can't both find nothing and each insert a row.
     */
    fun getOrCreateAppSettings(identifier: String): SmartHomeAppSettings {
        synchronized(database) {
            var settings: SmartHomeAppSettings? = null
            database.executeTransaction {
                settings = SQLite.select().from(SmartHomeAppSettings::class.java).where(SmartHomeAppSettings_Table.identifierColumn.eq(identifier)).querySingle()
                if (settings == null) {
                    settings = SmartHomeAppSettings(identifier).also {
                        it.save()
                    }
                }
            }
            // The block has run by the time executeTransaction returns, and both of its branches
            // assign settings, so the non-null assertion holds.
            return settings!!
        }
    }

    /**
     * Deletes every stored device of the box named by telbeVia.label, together with its switch,
     * power meter, Hkr and temperature rows. It uses the caller's wrapper, so the deletions belong
     * to the caller's transaction.
     */
    @JvmStatic
    fun persistDevices(telbeVia: TelbeVia, databaseWrapper: DatabaseWrapper) {
        getDevicesByMac(telbeVia.label).forEach {
            deleteSafelyWithWrapper(it, databaseWrapper)
            deleteSafelyWithWrapper(it.smartHomeSwitch, databaseWrapper)
            deleteSafelyWithWrapper(it.smartHomePowerMeter, databaseWrapper)
            deleteSafelyWithWrapper(it.smartHomeHkr, databaseWrapper)
            deleteSafelyWithWrapper(it.smartHomeTemperature, databaseWrapper)
        }
    }

    /**
     * Group counterpart of persistDevices; with each group it removes the power meter, group info,
     * switch and Hkr rows.
     */
    @JvmStatic
    fun persistGroups(telbeVia: TelbeVia, databaseWrapper: DatabaseWrapper) {
        getGroupsByMac(telbeVia.label).forEach {
            deleteSafelyWithWrapper(it, databaseWrapper)
            deleteSafelyWithWrapper(it.smartHomePowerMeter, databaseWrapper)
            deleteSafelyWithWrapper(it.smartHomeGroupInfo, databaseWrapper)
            deleteSafelyWithWrapper(it.smartHomeSwitch, databaseWrapper)
            deleteSafelyWithWrapper(it.smartHomeHkr, databaseWrapper)
        }
    }

    /**
     * Moves each item's notification, timeline and photo fields into SmartHomeAppSettings rows.
     * The move is skipped when any settings row already exists, or when there are no devices and
     * no groups. E.g. 0 settings rows and 3 devices runs the copy; 1 settings row skips it.
     */
    private fun migrateLegacyData() {
        if (SQLite.selectCountOf().from(SmartHomeAppSettings::class.java).count() > 0L
            || (SQLite.selectCountOf().from(SmartHomeDevice::class.java).count() == 0L && SQLite.selectCountOf().from(SmartHomeGroup::class.java).count() == 0L)
        ) {
            return
        }
        val start = System.currentTimeMillis()
        database.executeTransaction {
            copyLegacyData(it)
        }
        Logger.warn("DBHelperSmartHome", "Moved data of Smart Home devices and groups in " + (System.currentTimeMillis() - start) + " ms")
    }

    /**
     * Groups are read before devices, and each item becomes one settings row keyed by its
     * identifier, saved through the transaction's wrapper.
     */
    private fun copyLegacyData(wrapper: DatabaseWrapper) {
        val legacyBaseList = LinkedList<SmartHomeBase>()

        val mOldItems = SQLite.select().from(SmartHomeGroup::class.java).queryList()
        legacyBaseList.addAll(mOldItems)

        val oldItems = SQLite.select().from(SmartHomeDevice::class.java).queryList()
        legacyBaseList.addAll(oldItems)

        legacyBaseList.forEach {
            SmartHomeAppSettings(it.identifier, it.notifyOnChange, it.visibleInTimeline, it.roundPhotoPath).save(wrapper)
        }
    }

    /**
     * Public entry to the settings migration; once any settings row exists, calling it again does
     * nothing.
     */
    fun migrateIfNeeded() {
        migrateLegacyData()
    }

    /**
     * Devices take precedence: the group table is queried only when no device has this identifier.
     */
    fun findDeviceOrGroup(identifier: String): SmartHomeBase? {
        return findBase(identifier, SmartHomeDevice::class.java) ?: findBase(identifier, SmartHomeGroup::class.java)
    }

    fun findGroup(identifier: String): SmartHomeGroup? {
        return findBase(identifier, SmartHomeGroup::class.java)
    }

    fun getAllAppSettings(): List<SmartHomeAppSettings> = synchronized(database) {
        SQLite.select().from(SmartHomeAppSettings::class.java).queryList()
    }

    /**
     * Loads the devices named in the group's members field that belong to the same box. It returns
     * an empty list when there is no group info or the members field is empty. Member ids are
     * split on commas and trimmed, empty entries are dropped, and each id is single-quoted with
     * inner quotes doubled. E.g. " 12, ,3'4" becomes '12','3''4'. The ids are matched against the
     * id column, not identifier.
     */
    @JvmStatic
    fun getGroupDevices(group: SmartHomeGroup): List<SmartHomeDevice> {
        val groupState = group.smartHomeGroupInfo
        return if (groupState == null || StringUtils.isEmpty(groupState.members))
            listOf()
        else {
            val ids = groupState.members.orEmpty()
                .split(",")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .joinToString(",") { "'${it.replace("'", "''")}'" }
            val query = "SELECT * FROM SmartHomeDevice WHERE id IN ($ids) AND mac_a = '${group.macA?.replace("'", "''")}';"
            StringQuery(SmartHomeDevice::class.java, query).queryList()
        }
    }

    /**
     * Finds stored devices and groups whose identifier is in the template's supportedNames,
     * limited to rows whose mac_a equals the template's uid. Devices come first in the result,
     * then groups. With no names the result is an empty list.
     */
    @JvmStatic
    fun getTemplateDevices(template: CommonSmartHomeTemplate): List<CommonSmartHomeDevice> {
        return if (!template.supportedNames.isNullOrEmpty() && template.supportedNames != null) {
            val sb: StringBuilder = StringBuilder()
            for (name in template.supportedNames!!) {
                sb.append("'")
                    .append(name?.replace("'", "''"))
                    .append("'")
                    .append(",")
            }

            // Drops the trailing comma, e.g. names a and b's give 'a','b''s'. The name list is
            // non-empty here, so a comma is always present.
            val names = sb.substring(0, sb.lastIndexOf(","))
            val deviceQuery = String.format("SELECT * FROM SmartHomeDevice WHERE identifier IN (%s) AND mac_a = '%s';", names, template.uid?.replace("'", "''"))
            val groupQuery = String.format("SELECT * FROM SmartHomeGroup WHERE identifier IN (%s) AND mac_a = '%s';", names, template.uid?.replace("'", "''"))
            val devices = StringQuery(SmartHomeDevice::class.java, deviceQuery).queryList()
            val groups = StringQuery(SmartHomeGroup::class.java, groupQuery).queryList()
            val devicesAndGroups = ArrayList<CommonSmartHomeDevice>(devices)
            devicesAndGroups.addAll(groups)
            devicesAndGroups
        } else listOf()
    }

    /**
     * Compares the network devices with the devices stored for this box and wraps those missing
     * from the network in UpdatedInfo; nothing is deleted. An empty network list marks every
     * stored device as stale.
     */
    @JvmStatic
    fun getStaleDevices(devicesFromNetwork: List<CommonSmartHomeDevice>, maca: String): UpdatedInfo<CommonSmartHomeDevice> {
        val existingDevices = SQLite.select().from(SmartHomeDevice::class.java).where(SmartHomeDevice_Table.macA.eq(maca)).queryList()
        // Each entry must be the database subclass; otherwise the cast throws ClassCastException.
        val networkDevices = devicesFromNetwork.mapTo(ArrayList()) { it as SmartHomeDevice }
        val staleDevices = filterNotIn(existingDevices, networkDevices)
        return UpdatedInfo(staleDevices)
    }

    /**
     * Group version of getStaleDevices; loading through getGroupsByMac may renumber positions on
     * the returned objects.
     */
    @JvmStatic
    fun getStaleGroups(groupsFromNetwork: List<CommonSmartHomeGroup>, maca: String): UpdatedInfo<CommonSmartHomeGroup> {
        val existingGroups = getGroupsByMac(maca)
        val networkGroups = groupsFromNetwork.mapTo(ArrayList()) { it as SmartHomeGroup }
        val staleGroups = filterNotIn(existingGroups, networkGroups)
        return UpdatedInfo(staleGroups)
    }
}
