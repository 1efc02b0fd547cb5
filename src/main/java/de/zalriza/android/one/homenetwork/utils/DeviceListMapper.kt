/*
 * Maps DECT and network device models one-to-one onto HomeNetworkDevice rows, keeping input order
 * and giving each row a card built by toCard. Nullable text fields passed through the elvis
 * operator become empty strings instead of null.
 */
package de.zalriza.android.one.homenetwork.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.homenetwork.cards.DectDeviceCardMapper.getDeviceType
import app.homenetwork.cards.DeviceCardMapper.toCard
import app.homenetwork.cards.NetworkDeviceCardMapper.getDeviceType
import app.homenetwork.cards.NetworkDeviceCardMapper.getDisplayName
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import app.homenetwork.device.HomeNetworkDevice

object DeviceListMapper {

    /**
     * DECT rows pass an empty string where network rows pass ipv6Address, and null in the three
     * slots after the device type. The last argument is the device's online state, and toCard gets
     * false for both of its flags.
     */
    fun mapDectDevices(
        dectDevices: List<DectDevice>,
        context: Context,
        lifeCycleOwner: LifecycleOwner,
        telbeVia: TelbeVia?
    ): List<HomeNetworkDevice> =
        dectDevices.map { device ->
            HomeNetworkDevice(
                lifeCycleOwner,
                device.toCard(false, context, telbeVia, false),
                "",
                device.displayName ?: "",
                device.getMacAddress() ?: "",
                device.getDeviceType(),
                null,
                null,
                null,
                device.isOnline
            )
        }

    /**
     * The card's first flag is true only for non-guest devices, and the rename availability is
     * forwarded unchanged, possibly as null. The last argument is isRepeater rather than an online
     * state.
     */
    fun mapNetworkDevices(
        networkDevices: List<NetworkDevice>,
        context: Context,
        lifeCycleOwner: LifecycleOwner,
        telbeVia: TelbeVia?,
        renameDeviceFeatureAvailable: Boolean?
    ): List<HomeNetworkDevice> =
        networkDevices.map { device ->
            HomeNetworkDevice(
                lifeCycleOwner,
                device.toCard(!device.isGuest, context, telbeVia, renameDeviceFeatureAvailable),
                device.ipv6Address ?: "",
                device.getDisplayName(context),
                device.modelName ?: "",
                device.getDeviceType(),
                device.hostName,
                device.name,
                device.connectionType,
                device.isRepeater
            )
        }
}
