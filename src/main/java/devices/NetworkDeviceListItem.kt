package devices

import app.homenetwork2.NetworkDeviceListViewModel
import network.devices.adapter.ListItem

/**
 * The header of the device detail list: the device's chain of connections up to the internet.
 */
class NetworkDeviceListItem(val viewModel: NetworkDeviceListViewModel) : ListItem
