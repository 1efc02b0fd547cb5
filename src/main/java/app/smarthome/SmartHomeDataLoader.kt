package app.smarthome

import android.util.SparseArray
import app.repository.tasks.TelbeViaUpdateLoader
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import app.smarthome2.SmartHomeRepository
import smarthome.SmartHomeCollection
import smarthome.SmartHomeInfo
import de.zalriza.android.one.database.models.TelbeVia as StoredTelbeVia
import smarthome.SmartHomeUpdateInfo

/**
 * Loads one box's smart home list, indexes its entries and reports name changes and synced
 * updates. Index entries persist across loads on this instance.
 */
class SmartHomeDataLoader : TelbeViaUpdateLoader<SmartHomeCollection?, SmartHomeUpdateInfo?> {

    /**
     * Stays 0 until loadLocal runs. It is then passed to updateSmartHomeList.
     */
    private var lastLoadTime: Long = 0

    // smart home data index
    private val devicesById = SparseArray<SmartHomeDevice>() // by id
    /**
     * Filled only by loadRemote. findChangedDevices finds nothing until loadRemote has run.
     */
    private val devicesByUid = HashMap<String, SmartHomeDevice>() // by unique id (AIN)

    private val tag: String = TAG

    override val title: String
        get() = tag

    override val requestCode: Int
        get() = 5

    constructor(
        legacyRepository: BoxRepository,
        telbeViaRepository: TelbeViaStore,
        smartHomeRepository: SmartHomeRepository
    ) : super(
        legacyRepository,
        telbeViaRepository,
        smartHomeRepository
    ) {
    }

    /**
     * Sets the group's count from the number of its members known in the device index.
     * @param group group to update
     */
    private fun updateGroupDeviceCount(group: SmartHomeGroup) {

        var sum = 0

        // The group info holds both the member ids and their count.
        val groupState: SmartHomeInfo? = group.groupAttributes
        val groupAttributes: SmartHomeInfo? = group.groupAttributes

        // When either part is missing, the count is reset to 0 if attributes exist.
        if (groupState == null || groupAttributes == null) {
            if (groupAttributes != null) {
                groupAttributes.count = 0
            }
            return
        }

        // sum up for every known member
        for (deviceId in groupState.deviceIds) {
            // Only ids already in devicesById count, so registerDevices must run first. For
            // example, 3 ids with 2 registered and perDeviceCount 2 give a count of 4.
            val device = devicesById[deviceId]
            if (device != null) {
                sum += groupAttributes.perDeviceCount
            }
        }

        groupAttributes.count = sum

    }

    /**
     * Collects all updated devices in one list, event though
     * they are an array of devices and groups.
     */
    private fun collectUpdatedDevices(smartHomeUpdateInfo: SmartHomeUpdateInfo): List<SmartHomeDevice> {
        // Device updates come before group updates in the result.
        val devices = ArrayList<SmartHomeDevice>()

        // device update
        val devicesUpdates = smartHomeUpdateInfo.devicesUpdatedInfo.deletedItems
        if (!devicesUpdates.isEmpty()) {
            devices.addAll(devicesUpdates)
        }

        // group update
        val groupsUpdates = smartHomeUpdateInfo.groupsUpdatedInfo.deletedItems
        if (!groupsUpdates.isEmpty()) {
            devices.addAll(groupsUpdates)
        }

        return devices

    }

    /**
     * Finds changed devices between what is on the phone and what is on the box.
     * If a device / group does not exist in the list, it is ignored. This is about name changes only.
     */
    private fun findChangedDevices(smartHomeList: SmartHomeCollection?): MutableList<SmartHomeDevice> {

        val devices = ArrayList<SmartHomeDevice>()

        // Entries not yet indexed are skipped. The incoming object is added, not the indexed one.
        smartHomeList?.devices?.forEach { _dev ->
            devicesByUid[_dev.identifier]?.let {
                if (!StringUtils.isEqual(it.name, _dev.name)) {
                    devices.add(_dev)
                }
            }
        }

        smartHomeList?.groups?.forEach { _group ->
            devicesByUid[_group.identifier]?.let {
                if (!StringUtils.isEqual(it.name, _group.name)) {
                    devices.add(_group)
                }
            }
        }

        return devices
    }

    /**
     * Index devices by unique id (AIN) as map.
     */
    private fun indexByUid(devices: List<SmartHomeDevice>): Map<String, SmartHomeDevice> {

        val map: MutableMap<String, SmartHomeDevice> = HashMap()
        for (device in devices) {
            // On duplicate identifiers, the last device wins.
            map[device.identifier] = device
        }

        return map

    }

    /**
     * Register list of devices in index.
     */
    private fun registerDevices(smartHomeList: SmartHomeCollection) {
        // setup index
        var smartHomeDevice: SmartHomeDevice

        // Positions follow the list after the selectable devices were removed in loadLocal.
        smartHomeList.devices?.withIndex()?.forEach { e ->
            smartHomeDevice = e.value
            devicesById.put(smartHomeDevice.id, smartHomeDevice)

            // set the box the device belongs to
            smartHomeDevice.macAddress = this.telbeVia.label

            // set list position
            smartHomeDevice.position = e.index
        }
    }

    /**
     * Assigns devices to groups in a list.  Stored members are used; if there
     * are none, the devices of the list matching the group's id list are assigned.
     */
    private fun assignGroupDevices(smartHomeList: SmartHomeCollection) {

        // Group counts depend on devicesById, which registerDevices fills just before this.
        smartHomeList.groups?.withIndex()?.forEach { e ->
            val smartHomeGroup = e.value

            // update the count of known members
            updateGroupDeviceCount(smartHomeGroup)

            // set the box the group belongs to
            smartHomeGroup.macAddress = telbeVia.label

            // set list position
            smartHomeGroup.position = e.index

            // load the stored members of the group
            val members = smartHomeRepository.getDevicesInGroup(smartHomeGroup).toMutableList()
            val joinedObjects: String? = smartHomeGroup.groupAttributes.idList

            if (members.isEmpty()) {
                // no stored members: take the devices of the list that match the group's id list
                val smartHomeDevices = smartHomeList.devices!!
                for (smartHomeDevice in smartHomeDevices) {
                    // A device matches when its id is one of the comma separated ids. For example,
                    // idList "12,15" matches the devices with ids 12 and 15.
                    if (!StringUtils.isEmpty(joinedObjects) && joinedObjects!!.split(",").map { it.trim() }.contains(smartHomeDevice.id.toString())) {
                        members.add(smartHomeDevice)
                    }
                }
                smartHomeGroup.setMembers(members)
            } else {
                smartHomeGroup.setMembers(members)
            }
        }
    }

    /**
     * Assigns devices to the templates of a smart home list.  If the stored members
     * do not match the supported names, the first device or group of the list that
     * matches a supported name is added.
     */
    private fun assignTemplateDevices(smartHomeList: SmartHomeCollection) {

        val templateDevices = smartHomeList.templates

        // A null or empty template list leaves the collection unchanged.
        if (templateDevices == null || templateDevices.isEmpty()) {
            return
        }

        val map = HashMap<String, SmartHomeDevice?>()

        // compile map of devices for quick sorting of template devices
        if (smartHomeList.devices != null) {
            map.putAll(indexByUid(smartHomeList.devices!!))
        }

        if (smartHomeList.groups != null) {
            // Groups are added after devices, so a group that shares an identifier with a device
            // replaces it in the map.
            map.putAll(indexByUid(smartHomeList.groups!!))
        }

        for (smartHomeDevice in templateDevices) {
            // use already stored devices
            val members = smartHomeRepository.getDevicesByTemplate(smartHomeDevice).toMutableList()

            // stored members are kept if there is one for every supported name
            val supportedNames = smartHomeDevice.supportedNames?.toMutableList()
            // Stored members are kept only when there is exactly one for each supported name.
            if (members.isNotEmpty() && supportedNames != null && members.size == supportedNames.size) {
                smartHomeDevice.members = members
            } else {
                // add the first device matching a supported name
                val lookupNames = smartHomeDevice.supportedNames?.toMutableList()
                if (lookupNames != null) {
                    // The order of supported names sets priority. At most one entry is appended to
                    // the template's current members.
                    for (memberUniqueId in lookupNames) {
                        val existingDevice = map[memberUniqueId]
                        if (existingDevice != null) {
                            smartHomeDevice.members += existingDevice
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Raised on successful smart home list update.
     * Calls update success runnable callback.
     */
    private fun invokeSuccess(updateSuccessCallback: Runnable?) {
        updateSuccessCallback?.run()
    }

    /**
     * Raised on error during smart home list update.
     * Calls update error runnable callback.
     */
    private fun invokeError(updateErrorCallback: Runnable?) {
        updateErrorCallback?.run()
    }

    /**
     * Builds the smart home list from the stored devices, groups and templates of the box.
     * @return smart home list model with devices, groups etc.
     */
    override fun loadRemote(): SmartHomeCollection? {

        // The box label is the key for all repository queries and is also written to each entry as
        // macAddress.
        val macAddress = telbeVia.label
        val smartHomeDevices = smartHomeRepository.getDevices(macAddress).toMutableList()
        val groups = smartHomeRepository.getGroups(macAddress).toMutableList()
        val templates = smartHomeRepository.getTemplates(macAddress).toMutableList()

        // update the index
        for (smartHomeDevice in smartHomeDevices) {
            // These index entries are what findChangedDevices later compares names against.
            devicesByUid[smartHomeDevice.identifier] = smartHomeDevice
        }

        for (smartHomeGroup in groups) {
            smartHomeGroup.setMembers(smartHomeRepository.getDevicesInGroup(smartHomeGroup))

            devicesByUid[smartHomeGroup.identifier] = smartHomeGroup
        }

        for (smartHomeTemplate in templates) {
            smartHomeTemplate.members = smartHomeRepository.getDevicesByTemplate(smartHomeTemplate).toMutableList()

            devicesByUid[smartHomeTemplate.identifier] = smartHomeTemplate
        }

        // create list and add items
        return smartHomeRepository.createSmartHomeList(smartHomeDevices, groups, templates, 0, macAddress)
    }

    /**
     * Fetches the smart home list and indexes its devices, groups and templates.
     * @return smart home devices as SmartHomeList object.
     */
    override fun loadLocal(): SmartHomeCollection? {

        Logger.debug("Smart Home", "Loading Smart Home data")

        // remember when loading started
        lastLoadTime = System.currentTimeMillis()

        var smartHomeList: SmartHomeCollection? = smartHomeRepository.fetchSmartHomeList(telbeVia.label);

        // remove the devices flagged as selectable from the list
        if (smartHomeList != null && smartHomeList.devices != null) {
            val nonSelectables = ArrayList<SmartHomeDevice>()

            for (smartHomeDevice in smartHomeList.devices) {
                if (smartHomeDevice.isSelectable) {
                    nonSelectables.add(smartHomeDevice)
                }
            }

            // collected first, the list must not change while it is iterated
            val smartHomeListDevices = smartHomeList.devices!!
            (smartHomeListDevices as MutableCollection<SmartHomeDevice>).removeAll(nonSelectables.toSet())
        }

        if (smartHomeList != null) {
            // The order matters: registerDevices before groups (counts read devicesById), and
            // groups before templates.
            registerDevices(smartHomeList)

            // assign members to groups
            assignGroupDevices(smartHomeList)

            // assign devices to templates (work on entire device list)
            assignTemplateDevices(smartHomeList)
        } else {
            // A failed fetch yields an empty list and indexes nothing.
            smartHomeList = smartHomeRepository.createEmptySmartHomeList()
        }

        // mark the box as having loaded Smart Home data
        if (!(telbeVia as StoredTelbeVia).isHasLoadedSmartHome()) {
            Logger.debug("Smart Home", "Set TelbeVia (" + telbeVia.label + ") loaded Smart Home -> true")
            telbeVia.setHasLoadedSmartHome(true)
            telbeViaRepository.saveWithSmartHomeState(telbeVia, true)
        }

        return smartHomeList
    }

    /**
     * Checks if there are updates.
     * @param result result from loadRemote() or loadLocal()
     * @return update info or null if there is no update
     */
    override fun fetchUpdateInfo(result: SmartHomeCollection?): SmartHomeUpdateInfo? {
        // Without devices or groups there is no sync and no update info.
        if (result == null || result.devices == null || result.groups == null) {
            return null
        }

        // Names are compared against the index before the sync runs.
        val changes = findChangedDevices(result)

        // sync the devices and groups of the list with the stored ones
        val devicesUpdates = smartHomeRepository.syncDevices(result.devices!!, telbeVia.label)
        val groupsUpdates = smartHomeRepository.syncGroups(result.groups!!, telbeVia.label)


        val smartHomeUpdateInfo = SmartHomeUpdateInfo(devicesUpdates, groupsUpdates)

        val smartHomeUpdates = collectUpdatedDevices(smartHomeUpdateInfo)
        changes.addAll(smartHomeUpdates)

        return smartHomeUpdateInfo
    }

    override fun update(
        data: SmartHomeCollection?,
        updateSuccessCallback: Runnable,
        updateErrorCallback: Runnable
    ) {
        // A fresh handler is created for each update and receives the device changes of this
        // merge.
        val handler = NewDeviceEventHandler(telbeVia)

        // merge remote changes into timeline
        smartHomeRepository.updateSmartHomeList(
            data!!,
            telbeVia.label,
            lastLoadTime,
            handler,
            { invokeSuccess(updateSuccessCallback) },
            { invokeError(updateErrorCallback) })
    }

    companion object {

        private const val TAG = "SmartHomeDataLoader"
    }
}
