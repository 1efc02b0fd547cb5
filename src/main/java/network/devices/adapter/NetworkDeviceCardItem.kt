/*
 * List entry that pairs a card's view model with the device it shows; the adapter matches cards by
 * that device.
 */
package network.devices.adapter

import app.connection.ui.NetworkDeviceCardModel
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice

data class NetworkDeviceCardItem(
    val viewModel: NetworkDeviceCardModel,
    val networkDevice: NetworkDevice,
) : ListItem
