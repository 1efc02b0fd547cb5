/*
 * Groups one set of home-network sample data as three separate lists: devices, their interfaces
 * and links. No check ties the lists to one another.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink

data class HomeNetworkSampleData(
    val networkDevices: List<NetworkDevice>,
    val networkDeviceInterfaces: List<NetworkDeviceInterface>,
    val networkLinks: List<NetworkLink>
)
