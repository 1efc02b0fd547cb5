/*
 * Declares the smart home data operations the rest of the app depends on: lookups by box address
 * or identifier, building and fetching smart home lists, syncing network results against storage,
 * enabling devices, and creating timeline events. LegacySmartHomeRepository implements it over the
 * local database helper.
 */
package app.smarthome2

import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeTemplate
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEvent
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEventThermostat
import smarthome.DeviceChangeListener as DataProcessor
import smarthome.SmartHomeCollection
import smarthome.SmartHomeSettings as SmartHomeDevice2
import app.database.UpdatedInfo as SyncResult
import java.util.Date

interface SmartHomeRepository {
    /**
     * Returns the devices stored for macA; the legacy implementation passes it to the helper's
     * lookup by MAC.
     */
    fun getDevices(macA: String): List<SmartHomeDevice>
    fun getDevice(identifier: String): SmartHomeDevice?
    fun getDevicesInGroup(group: SmartHomeGroup): List<SmartHomeDevice>
    fun getGroups(macA: String): List<SmartHomeGroup>
    fun getGroup(identifier: String): SmartHomeGroup?
    fun getDevicesByTemplate(group: SmartHomeTemplate): List<SmartHomeDevice>
    fun getTemplates(macA: String?): List<SmartHomeTemplate>
    fun getAllTemplateInfos(): List<SmartHomeDevice2>
    fun getTemplate(identifier: String): SmartHomeDevice2?

    fun createEmptySmartHomeList(): SmartHomeCollection?
    fun fetchSmartHomeList(macA: String): SmartHomeCollection?
    fun createSmartHomeList(
        devices: List<SmartHomeDevice>?,
        groups: List<SmartHomeGroup>?,
        templates: List<SmartHomeTemplate>?,
        version: Int,
        macA: String?
    ): SmartHomeCollection?

    fun syncDevices(devicesFromNetwork: List<SmartHomeDevice>, macA: String): SyncResult<SmartHomeDevice>
    fun syncGroups(groupsFromNetwork: List<SmartHomeGroup>, macA: String): SyncResult<SmartHomeGroup>

    /**
     * In the legacy implementation the processor is called with the stored and new devices before
     * the save, and both callbacks are forwarded to the database save.
     */
    fun updateSmartHomeList(
        data: SmartHomeCollection,
        macA: String,
        timestamp: Long,
        processor: DataProcessor,
        updateSuccessCallback: () -> Unit,
        updateErrorCallback: () -> Unit
    )

    fun setEnabled(base: SmartHomeDevice, isEnabled: Boolean)
    fun setDeviceEnabled(ain: String, enabled: Boolean)

    fun createEvent(
        smartHomeDevice: SmartHomeDevice,
        macA: String,
        ain: String,
        deviceEnabled: Boolean,
        photoPath: String?,
        timestamp: Date?
    ): SmartHomeEvent?

    fun createThermostatEvent(
        smartHomeDevice: SmartHomeDevice,
        timestamp: Date,
        photoPath: String?
    ): SmartHomeEventThermostat?

    fun handleThermostatError(
        smartHomeDevice: SmartHomeDevice,
        ain: String,
        errorCode: Int,
        handleDeleteBoxMessage: () -> Unit,
        handleStoreBoxMessage: () -> Unit,
        handleUnknownError: () -> Unit
    )
}
