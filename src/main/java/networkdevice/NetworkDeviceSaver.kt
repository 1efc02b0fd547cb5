package networkdevice

import app.timeline.entry.NewDeviceEntry
import de.zalriza.android.one.database.models.HomeNetworkNewDeviceEvent
import java.util.Date

/** Stores a device that a push message of a box announced as new, as the box's new device event. */
object NetworkDeviceSaver {
    fun save(macA: String, mac: String, name: String, time: Date, connectionType: NewDeviceEntry.ConnectionType) {
        HomeNetworkNewDeviceEvent(
            type = connectionType,
            timestamp = time,
            macA = macA,
            displayNameField = name,
            identifier = mac
        ).save()
    }
}
