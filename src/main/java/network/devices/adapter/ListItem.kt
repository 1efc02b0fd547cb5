package network.devices.adapter

/**
 * An entry of the device detail list ([DeviceListAdapter]): the device header, a section title
 * ([TextItem]) or a device card ([NetworkDeviceCardItem]).
 */
interface ListItem

/**
 * A section title of the device detail list.
 */
data class TextItem(val text: String) : ListItem
