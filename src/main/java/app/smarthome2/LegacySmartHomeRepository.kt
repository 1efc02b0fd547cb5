/*
 * Serves smart home devices, groups, templates and events from the local database layer, and
 * fetches a fresh smart home list from the box over the network. Reads and writes go either
 * through the injected dbHelper or straight to the SmartHomeDatabaseHelper object, and thermostat
 * error codes are written through ModelStore. fetchSmartHomeList builds a list from the network.
 * updateSmartHomeList first hands the stored and incoming devices to the change processor and only
 * then saves the new list. Several methods cast the common model interfaces to the database model
 * classes, so they expect objects created by that database layer.
 */
package app.smarthome2

import app.mapping2.toSmartHomeList
import app.database.ModelStore
import app.database.SmartHomeDatabaseHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeTemplate
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEvent
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEventThermostat
import de.zalriza.android.one.database.models.SmartHomeBase
import de.zalriza.android.one.database.models.SmartHomeList
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.models.smarthome.common.Template
import smarthome.DeviceChangeListener as DataProcessor
import smarthome.SmartHomeCollection
import smarthome.SmartHomeSettings as SmartHomeDevice2
import app.database.UpdatedInfo as SyncResult
import java.util.Date

/**
 * dbHelper defaults to the SmartHomeDatabaseHelper object itself. Only the lookups by identifier,
 * the app settings calls, the enabled setters and saveEvent use it; every other method calls the
 * object directly, so a replacement helper does not affect those.
 */
class LegacySmartHomeRepository(
    private val dbHelper: SmartHomeDatabaseHelper = SmartHomeDatabaseHelper
): SmartHomeRepository {

    override fun getDevices(macA: String): List<SmartHomeDevice> {
        return SmartHomeDatabaseHelper.getDevicesByMac(macA)
    }

    override fun getDevice(identifier: String): SmartHomeDevice? {
        return dbHelper.findDeviceOrGroup(identifier)
    }

    override fun getDevicesInGroup(group: SmartHomeGroup): List<SmartHomeDevice> {
        // The cast to the database group class throws ClassCastException for any other
        // SmartHomeGroup implementation.
        return SmartHomeDatabaseHelper.getGroupDevices(group as de.zalriza.android.one.database.models.SmartHomeGroup)
    }

    override fun getGroups(macA: String): List<SmartHomeGroup> {
        return SmartHomeDatabaseHelper.getGroupsByMac(macA)
    }

    override fun getGroup(identifier: String): SmartHomeGroup? {
        return dbHelper.findGroup(identifier)
    }

    override fun getDevicesByTemplate(template: SmartHomeTemplate): List<SmartHomeDevice> {
        return SmartHomeDatabaseHelper.getTemplateDevices(template)
    }

    override fun getTemplates(macA: String?): List<SmartHomeTemplate> {
        return SmartHomeDatabaseHelper.getTemplatesByMac(macA)
    }

    override fun getAllTemplateInfos(): List<SmartHomeDevice2> {
        return dbHelper.getAllAppSettings()
    }

    override fun getTemplate(identifier: String): SmartHomeDevice2? {
        return dbHelper.getOrCreateAppSettings(identifier)
    }

    override fun createEmptySmartHomeList(): SmartHomeCollection? {
        return SmartHomeList()
    }

    override fun fetchSmartHomeList(macA: String): SmartHomeCollection? {
        val boxConnectionService = BoxConnectionManagerProvider.getManager()
        // If a client for this address is already registered, every registered client is cleared
        // and getClient is called for the address again before the request below.
        if (boxConnectionService.hasClient(macA)) {
            boxConnectionService.clearClients()
            boxConnectionService.getClient(macA)
        }

        // Both stay null when the requests fail. If getSmartHomeList succeeds and getTemplates
        // throws, response is set and templates stays null, and toSmartHomeList is still called
        // with that mix.
        var response: de.zalriza.efa.api.models.smarthome.SmartHomeList? = null
        var templates: List<Template>? = null
        try {
            val smartHomeClient =
                boxConnectionService.getClient(macA).smartHome()
            response = smartHomeClient.getSmartHomeList()
            templates = smartHomeClient.getTemplates()
        } catch (e: RuntimeException) {
            Logger.error(
                "Smart Home",
                "getTemplateInfos / getSmartHomeList " + e.message
            )
        } catch (e: HttpException) {
            Logger.error(
                "Smart Home",
                "getTemplateInfos / getSmartHomeList " + e.message
            )
        }
        return toSmartHomeList(response, templates, macA)
    }

    override fun createSmartHomeList(
        devices: List<SmartHomeDevice>?,
        groups: List<SmartHomeGroup>?,
        templates: List<SmartHomeTemplate>?,
        version: Int,
        macA: String?
    ): SmartHomeCollection? {
        // Non-null input lists are copied into new mutable lists, so later changes to the
        // collection do not alter the caller's lists; a null list stays null.
        return SmartHomeList(
            devices?.toMutableList(),
            groups?.toMutableList(),
            templates?.toMutableList(),
            version,
            macA
        )
    }

    override fun syncDevices(devicesFromNetwork: List<SmartHomeDevice>, macA: String): SyncResult<SmartHomeDevice> {
        return SmartHomeDatabaseHelper.getStaleDevices(devicesFromNetwork, macA)
    }

    override fun syncGroups(groupsFromNetwork: List<SmartHomeGroup>, macA: String): SyncResult<SmartHomeGroup> {
        return SmartHomeDatabaseHelper.getStaleGroups(groupsFromNetwork, macA)
    }

    override fun updateSmartHomeList(
        data: SmartHomeCollection,
        macA: String,
        timestamp: Long,
        processor: DataProcessor,
        updateSuccessCallback: () -> Unit,
        updateErrorCallback: () -> Unit
    ) {
        // let the processor compare the stored devices with the new ones
        val oldDeviceList = getDevices(macA)
        // The stored devices are read before storeSmartHomeList runs, so the processor sees the
        // old state. The comparison is skipped when nothing is stored yet for this address or the
        // new list has no devices.
        if (oldDeviceList.isNotEmpty()) {
            val newDeviceList = data.devices
            if (newDeviceList != null) {
                processor.onDevicesChanged(oldDeviceList, newDeviceList)
            }
        }
        // store new smart home list
        storeSmartHomeList(data, timestamp, macA, updateSuccessCallback, updateErrorCallback)
    }

    private fun storeSmartHomeList(
        list: SmartHomeCollection, timestamp: Long, macA: String,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // The cast requires a SmartHomeList, such as one from createEmptySmartHomeList or
        // createSmartHomeList. A failed save is logged by handleStoreError before onError runs.
        SmartHomeDatabaseHelper.saveSmartHomeList(list as SmartHomeList, timestamp, macA,
            onSuccess,
            { exception: Exception -> handleStoreError(
                onError,
                exception
            ) })
    }

    override fun setEnabled(base: SmartHomeDevice, isEnabled: Boolean) {
        val smartHomeDevice = base as SmartHomeBase
        dbHelper.applyEnabledState(smartHomeDevice, isEnabled)
    }

    override fun setDeviceEnabled(ain: String, enabled: Boolean) {
        dbHelper.setSettingsEnabled(ain, enabled)
    }

    override fun createEvent(
        smartHomeDevice: SmartHomeDevice,
        macA: String,
        ain: String,
        deviceEnabled: Boolean,
        photoPath: String?,
        timestamp: Date?
    ): SmartHomeEvent? {
        val smartHomeEvent = de.zalriza.android.one.database.models.SmartHomeEvent()
        smartHomeEvent.name = smartHomeDevice.getName()
        smartHomeEvent.actorTimestamp = timestamp
        // actorState stores the enabled flag as 1 for on and 0 for off.
        smartHomeEvent.actorState = if (deviceEnabled) {
            1
        } else {
            0
        }
        smartHomeEvent.macA = macA
        smartHomeEvent.ain = ain
        smartHomeEvent.photoPath = photoPath
        smartHomeEvent.isGroup = smartHomeDevice is SmartHomeGroup

        Logger.info("SmartHomeEvent created")

        // Unlike createThermostatEvent, this event is saved before it is returned.
        dbHelper.saveEvent(smartHomeEvent)

        return smartHomeEvent
    }

    override fun createThermostatEvent(
        smartHomeDevice: SmartHomeDevice,
        timestamp: Date,
        photoPath: String?
    ): SmartHomeEventThermostat? {
        return de.zalriza.android.one.database.models.SmartHomeEventThermostat(smartHomeDevice, timestamp, photoPath)
    }

    override fun handleThermostatError(
        smartHomeDevice: SmartHomeDevice,
        ain: String,
        errorCode: Int,
        handleDeleteBoxMessage: () -> Unit,
        handleStoreBoxMessage: () -> Unit,
        handleUnknownError: () -> Unit
    ) {
        // When smartHomeHkr is null, the code is not stored, ModelStore.update still runs, the log
        // shows null and the when below falls to the unknown branch.
        val smartHomeHkr = (smartHomeDevice as SmartHomeBase).smartHomeHkr
        smartHomeHkr?.errorCode = errorCode
        ModelStore.update(smartHomeDevice)
        Logger.info("Updated error code of thermostat " + ain + " to " +
                smartHomeHkr?.errorCode
                .toString() + ", received " + errorCode
        )

        // Branches on the stored code: for example, 0 or 6 deletes the box message, 4 stores it,
        // and 7 or a null smartHomeHkr calls handleUnknownError.
        when (smartHomeHkr?.errorCode) {
            // codes that lead to deleting the box message
            6, 0 -> {
                handleDeleteBoxMessage()
            }

            // codes that lead to storing the box message
            1, 2, 3, 5, 4 -> {
                handleStoreBoxMessage()
            }

            else -> {
                Logger.warning(
                    "LegacyRepository",
                    "Unknown thermostat error code: " + smartHomeHkr?.errorCode
                )
                handleUnknownError()
            }
        }
    }

    private fun handleStoreError(callback: () -> Unit, exception: Exception) {
        // A null message is logged as the text null.
        Logger.error("LegacyRepository", exception.message.toString())
        callback()
    }
}
