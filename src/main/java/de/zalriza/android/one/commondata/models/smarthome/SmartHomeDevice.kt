/*
 * Contract for a Parcelable smart home device model: identity through id, uid and MAC address,
 * status flags, optional switch and thermostat state, and mutators for list position, presence and
 * refresh.
 */
package de.zalriza.android.one.commondata.models.smarthome

import android.os.Parcelable
import smarthome.Switchable as DeviceState
import smarthome.ThermostatState

interface SmartHomeDevice
        : Parcelable {

    fun setPosition(pos: Int)

    var macAddress: String

    val uid: String

    val deviceManufacturer: String?

    val deviceState: DeviceState?

    fun getId(): Int

    fun getName(): String

    val deviceModel: String?

    val isDeviceOnline: Boolean

    val thermostatState: ThermostatState?

    val isAvailable: Boolean

    val isSelectable: Boolean

    val isFavorite: Boolean

    fun setPresent(isPresent: Boolean)

    fun refresh()
}
