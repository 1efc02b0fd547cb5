/*
 * Result of a successful lookup: the matched device plus the WAN properties shown with it.
 */
package de.zalriza.android.one.homenetwork.devicedetail

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import wan.WanProperties

data class SuccessState(val device: NetworkDevice, val wanProperties: WanProperties) : DeviceDetailState()
