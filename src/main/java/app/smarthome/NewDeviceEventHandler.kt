package app.smarthome

import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import dataloader.NewDeviceEventDataLoader
import smarthome.DeviceChangeListener
import app.auth.typed.TypedField
import app.timeline.entry.NewDeviceEntry
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent as StoredNewDeviceEvent

/**
 * Handler for new network device events and new smart home devices.
 */
internal class NewDeviceEventHandler(telbeVia: TelbeVia) : NewDeviceEventDataLoader(telbeVia), DeviceChangeListener {
    /**
     * Checks if a device is in a list of devices.
     * @param deviceToFind a single smart home device to find
     * @param devices list of smart home devices to compare to
     * @return true if a device with the same id was found in devices
     */
    private fun containsDevice(deviceToFind: SmartHomeDevice, devices: List<SmartHomeDevice>): Boolean {

        // Devices match by identifier only. An empty list always yields false.
        for (device in devices) {
            if (deviceToFind.identifier == device.identifier) {
                return true
            }
        }

        return false

    }

    /**
     * Searches for new smart home devices in a list of device.
     * @param oldDevices old list of smart home devices
     * @param newDevices new (updated) list of smart home devices
     * @return list of smart home devices that are not in the old list.
     */
    private fun findNewDevices(oldDevices: List<SmartHomeDevice>, newDevices: List<SmartHomeDevice>): List<SmartHomeDevice> {
        // New devices keep the order of newDevices.
        val result = ArrayList<SmartHomeDevice>()

        for (newDevice in newDevices) {
            if (!containsDevice(newDevice, oldDevices)) {
                // Identifiers passing isSingleDashIdentifier are never reported, even when they
                // are missing from the old list.
                if (!isSingleDashIdentifier(newDevice.identifier)) {
                    result.add(newDevice)
                }
            }
        }

        return result
    }

    /**
     * Applies the data of devices whose manufacturer changed to the stored new-device events.
     * @param oldDevices previous known list of devices
     * @param newDevices list of new devices
     */
    private fun applyNewDeviceInfo(oldDevices: List<SmartHomeDevice>, newDevices: List<SmartHomeDevice>) {

        //
        // compile list of devices from oldDevices with newDevices element
        //
        val devicesToFix = ArrayList<SmartHomeDevice>()
        for (oldDevice in oldDevices) {
            // Collects devices whose identifier exists in both lists but whose manufacturer
            // differs. Only the first such entry per old device is taken.
            val newDevice =
                newDevices.firstOrNull { _it -> _it.identifier == oldDevice.identifier && _it.manufacturer != oldDevice.manufacturer }
            newDevice?.let {
                devicesToFix.add(it)
            }
        }

        //
        // fix manufacturer
        //
        var device: SmartHomeDevice?
        for (newDeviceEvent in this.legacyRepository.getNewDeviceEvents(this.telbeVia.label)) {

            // find device in repaired list
            device = devicesToFix.firstOrNull { _it -> _it.identifier == newDeviceEvent.identifier }
            device?.let {
                // apply new information to device: the event's model name and name, as the
                // repository fills them when it creates the event
                (newDeviceEvent as StoredNewDeviceEvent).modelName = it.manufacturer
                newDeviceEvent.displayName = it.name
                // Devices that are not a TypedField get the UNDEFINED connection type.
                newDeviceEvent.type = if (it is TypedField) it.type else NewDeviceEntry.ConnectionType.UNDEFINED

                // save changes
                this.legacyRepository.updateModel(newDeviceEvent)
            }
        }
    }

    /**
     * DeviceChangeListener listener.
     * @param cachedDevices previously known smart home devices
     * @param incomingDevices updated smart home list.
     */
    override fun onDevicesChanged(cachedDevices: List<SmartHomeDevice>, incomingDevices: List<SmartHomeDevice>) {

        // Look for new devices
        val newDevices = findNewDevices(cachedDevices, incomingDevices)
        // Both steps read the same cached and incoming lists, and neither step modifies them.
        handleNewSmartHomeDevices(newDevices)

        // apply changed device data to the stored new-device events
        applyNewDeviceInfo(cachedDevices, incomingDevices)
    }
}
