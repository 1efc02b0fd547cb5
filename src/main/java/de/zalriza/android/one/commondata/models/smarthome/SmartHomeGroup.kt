/*
 * Extends the device contract to a group that holds member devices, replaceable through
 * setMembers, plus shared info and power-meter state.
 */
package de.zalriza.android.one.commondata.models.smarthome

import smarthome.PowerMeter
import smarthome.SmartHomeInfo

interface SmartHomeGroup
        : SmartHomeDevice {

    val members: List<SmartHomeDevice>

    val groupAttributes: SmartHomeInfo

    val groupState: PowerMeter

    fun setMembers(members: List<SmartHomeDevice>)
}
