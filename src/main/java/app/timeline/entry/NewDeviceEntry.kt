/*
 * Describes a device newly seen on the network as a timeline entry. Only its name, identifier and
 * timestamp are exposed through its property list.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes
import kotlin.reflect.KProperty0

data class NewDeviceEntry(
        val deviceName: String,
        val modelName: String,
        val identifier: String,
        val connectionType: ConnectionType,
        val webInterfaceUrl: String?,
        val isGuest: Boolean
) : TimelineEntry(), PropertyHolder {
    /**
     * modelName, connectionType, webInterfaceUrl and isGuest are left out here, so they cannot be
     * reached through PropertyHolder.
     */
    override val properties: ArrayList<out KProperty0<Any>> = arrayListOf(
            this::deviceName,
            this::identifier,
            this::timestamp
    )

    override val viewType: Int = TimelineEntryTypes.ENTRY

    /**
     * The medium by which the device is attached, with UNDEFINED as the value naming none.
     */
    enum class ConnectionType {
        WIFI, DECT, LAN, FON, POWERLINE, UNDEFINED
    }
}
