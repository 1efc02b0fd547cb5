package de.zalriza.android.one.homenetwork.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.homenetwork.cards.DectDeviceCardMapper
import app.homenetwork.cards.DeviceCardMapper
import app.homenetwork.cards.NetworkDeviceCardMapper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import app.homenetwork.device.HomeNetworkDevice

object DeviceListMapper {

    /**
     * DECT devices carry no IPv6 address, host name, name or connection type, so these are passed
     * as empty or null. The last argument carries the online state.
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
                DeviceCardMapper.toCard(device, false, context, telbeVia, false),
                "",
                device.displayName ?: "",
                device.modelName ?: "",
                DectDeviceCardMapper.getDeviceType(device),
                null,
                null,
                null,
                device.isOnline
            )
        }

    /**
     * Guest devices get false as the card's second flag. Missing IPv6 address and model name
     * become empty strings.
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
                DeviceCardMapper.toCard(device, !device.isGuest, context, telbeVia, renameDeviceFeatureAvailable),
                device.ipv6Address ?: "",
                NetworkDeviceCardMapper.getDisplayName(device, context),
                device.modelName ?: "",
                NetworkDeviceCardMapper.getDeviceType(device),
                device.hostName,
                device.name,
                device.connectionType,
                device.isRepeater
            )
        }
}
