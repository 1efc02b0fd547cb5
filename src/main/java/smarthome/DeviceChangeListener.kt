package smarthome

import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice

/**
 * Told about the devices of a box when a new smart-home list replaces the stored one (the
 * repository calls it before it stores the list; callers also name it DataProcessor).
 */
interface DeviceChangeListener {
    fun onDevicesChanged(cachedDevices: List<SmartHomeDevice>, incomingDevices: List<SmartHomeDevice>)
}
