/*
 * Builds the database smart-home model from the efa smart-home list and templates. toSmartHomeList
 * drives the conversion: each device and group goes through a nullable-receiver mapper, which
 * hands its sub-objects (temperature, power meter, thermostat, switch, ETSI unit, group info) to
 * smaller mappers. Those mappers return null for null input, so absent sub-objects stay null in
 * the result. Templates are tagged with the same macA as the list.
 */
package app.mapping2

import de.zalriza.android.one.database.models.EtsiUnitInfo
import de.zalriza.android.one.database.models.NextChange
import de.zalriza.android.one.database.models.SHGroupInfo
import de.zalriza.android.one.database.models.SHHKR
import de.zalriza.android.one.database.models.SHPowerMeter
import de.zalriza.android.one.database.models.SHSwitch
import de.zalriza.android.one.database.models.SHTemperature
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SmartHomeGroup
import de.zalriza.android.one.database.models.SmartHomeList
import de.zalriza.android.one.database.models.SmartHomeTemplate
import de.zalriza.efa.api.models.smarthome.EtsiUnitInfo as EfaEtsiUnitInfo
import de.zalriza.efa.api.models.smarthome.GroupInfo as EfaGroupInfo
import de.zalriza.efa.api.models.smarthome.Hkr as EfaHkr
import de.zalriza.efa.api.models.smarthome.NextChange as EfaNextChange
import de.zalriza.efa.api.models.smarthome.PowerMeter as EfaPowerMeter
import de.zalriza.efa.api.models.smarthome.SmartHomeDevice as EfaSmartHomeDevice
import de.zalriza.efa.api.models.smarthome.SmartHomeGroup as EfaSmartHomeGroup
import de.zalriza.efa.api.models.smarthome.SmartHomeList as EfaSmartHomeList
import de.zalriza.efa.api.models.smarthome.Switch as EfaSwitch
import de.zalriza.efa.api.models.smarthome.Temperature as EfaTemperature
import de.zalriza.efa.api.models.smarthome.common.ApplyType
import de.zalriza.efa.api.models.smarthome.common.Template as EfaTemplate
import smarthome.SmartHomeCollection

/**
 * Returns null for a null list. A null templates argument just adds no templates. The collections
 * are filled through safe calls, so a null target collection silently receives nothing.
 */
fun toSmartHomeList(efaSmartHomeList: EfaSmartHomeList?, templates: List<EfaTemplate>?, macA: String): SmartHomeCollection? {
    val smartHomeList = SmartHomeList()
    if (efaSmartHomeList == null) return null
    smartHomeList.version = efaSmartHomeList.version
    // toSmartHomeDevice gives null only for a null element, so a null entry in devices throws
    // NullPointerException here; the same holds for groups below.
    efaSmartHomeList.devices.forEach { smartHomeList.devices?.add(it.toSmartHomeDevice()!!) }
    efaSmartHomeList.groups.forEach { smartHomeList.groups?.add(it.toSmartHomeGroup()!!) }
    // Each template gets id 0 and the same macA as the list.
    templates?.forEach { smartHomeList.templates?.add(it.toSmartHomeTemplate(macA)) }

    smartHomeList.macA = macA

    return smartHomeList
}

/**
 * Null in, null out; otherwise the three fields are copied one to one. The other nullable mappers
 * in this file follow the same pattern.
 */
fun EfaEtsiUnitInfo?.toEtsiUnitInfo(): EtsiUnitInfo? {
    val etsiUnitInfo = EtsiUnitInfo()
    if (this == null) return null
    etsiUnitInfo.etsiDeviceId = this.etsiDeviceId
    etsiUnitInfo.interfaces = this.interfaces
    etsiUnitInfo.unitType = this.unitType
    return etsiUnitInfo
}

fun EfaNextChange?.toNextChange(): NextChange? {
    val nextChange = NextChange()
    if (this == null) return null
    nextChange.endPeriod = this.endPeriod
    nextChange.temperatureChange = this.temperatureChange
    return nextChange
}

fun EfaGroupInfo?.toSHGroupInfo(): SHGroupInfo? {
    val shGroupInfo = SHGroupInfo()
    if (this == null) return null
    shGroupInfo.members = this.members
    shGroupInfo.masterDeviceId = this.masterDeviceId
    return shGroupInfo
}

fun EfaHkr?.toSHHKR(): SHHKR? {
    val shHKR = SHHKR()
    if (this == null) return null
    shHKR.deviceLock = this.deviceLock
    shHKR.errorCode = this.errorcode
    shHKR.lock = this.lock
    shHKR.batteryLow = this.batteryLow
    // The window flag is stored as an int: open window detected gives 1, otherwise 0.
    shHKR.windowState = if(this.isOpenWindowDetected) 1 else 0
    // A missing next change stays null, because the nested mapper returns null for null.
    shHKR.nextChange = this.nextChange.toNextChange()
    shHKR.temperature = this.temperature
    shHKR.temperatureComfort = this.temperatureComfort
    shHKR.temperatureEnergySave = this.temperatureEnergySave
    // A missing target temperature is stored as 0.
    shHKR.temperatureTarget = this.temperatureTarget ?: 0
    return shHKR
}

fun EfaPowerMeter?.toSHPowerMeter(): SHPowerMeter? {
    val shPowerMeter = SHPowerMeter()
    if (this == null) return null
    shPowerMeter.energy = this.energy
    shPowerMeter.power = this.power
    return shPowerMeter
}

fun EfaSwitch?.toSHSwitch(): SHSwitch? {
    val shSwitch = SHSwitch()
    if (this == null) return null
    shSwitch.state = this.state
    shSwitch.mode = this.mode
    shSwitch.lock = this.lock
    return shSwitch
}

fun EfaTemperature?.toSHTemperature(): SHTemperature? {
    val shTemperature = SHTemperature()
    if (this == null) return null
    shTemperature.celsius = this.celsius
    shTemperature.offset = this.offset
    return shTemperature
}

/**
 * firmwareVersion lands in firmware, and each sub-object is mapped independently, so any of them
 * may be null.
 */
fun EfaSmartHomeDevice?.toSmartHomeDevice(): SmartHomeDevice? {
    val smartHomeDevice = SmartHomeDevice()
    if (this == null) return null
    smartHomeDevice.id = this.id
    smartHomeDevice.identifier = this.identifier
    smartHomeDevice.firmware = this.firmwareVersion
    smartHomeDevice.manufacturer = this.manufacturer
    smartHomeDevice.name = this.name
    smartHomeDevice.present = this.present
    smartHomeDevice.productName = this.productName
    smartHomeDevice.smartHomeTemperature = this.temperature.toSHTemperature()
    smartHomeDevice.smartHomePowerMeter = this.powerMeter.toSHPowerMeter()
    smartHomeDevice.smartHomeHkr = this.hkr.toSHHKR()
    smartHomeDevice.smartHomeSwitch = this.smartHomeSwitch.toSHSwitch()
    smartHomeDevice.etsiUnitInfo = this.etsiUnitInfo.toEtsiUnitInfo()
    return smartHomeDevice
}

/**
 * Mapped like a device, plus the group membership info from groupInfo.
 */
fun EfaSmartHomeGroup?.toSmartHomeGroup(): SmartHomeGroup? {
    val smartHomeGroup = SmartHomeGroup()
    if (this == null) return null
    smartHomeGroup.id = this.id
    smartHomeGroup.identifier = this.identifier
    smartHomeGroup.firmware = this.firmwareVersion
    smartHomeGroup.manufacturer = this.manufacturer
    smartHomeGroup.name = this.name
    smartHomeGroup.present = this.present
    smartHomeGroup.productName = this.productName
    smartHomeGroup.smartHomeTemperature = this.temperature.toSHTemperature()
    smartHomeGroup.smartHomePowerMeter = this.powerMeter.toSHPowerMeter()
    smartHomeGroup.smartHomeHkr = this.hkr.toSHHKR()
    smartHomeGroup.smartHomeSwitch = this.smartHomeSwitch.toSHSwitch()
    smartHomeGroup.smartHomeGroupInfo = this.groupInfo.toSHGroupInfo()
    smartHomeGroup.etsiUnitInfo = this.etsiUnitInfo.toEtsiUnitInfo()
    return smartHomeGroup
}

/**
 * id is fixed at 0, and deviceIdentifiers defaults to an empty list without templateData. Each
 * flag is true only if its ApplyType appears; for example, applyTypes [RELAY_MANUAL] sets only
 * relayManual, and the other five are false.
 */
fun EfaTemplate.toSmartHomeTemplate(macA: String): SmartHomeTemplate {
    val smartHomeTemplate = SmartHomeTemplate()
    smartHomeTemplate.identifier = this.identifier
    smartHomeTemplate.id = 0
    smartHomeTemplate.name = this.name
    smartHomeTemplate.deviceIdentifiers = templateData?.deviceIdentifiers ?: emptyList()
    smartHomeTemplate.setHkrSummer(this.applyTypes.contains(ApplyType.THERMOSTAT_SUMMER))
    smartHomeTemplate.setHkrTemperature(this.applyTypes.contains(ApplyType.THERMOSTAT_TEMPERATURE))
    smartHomeTemplate.setHkrHolidays(this.applyTypes.contains(ApplyType.THERMOSTAT_HOLIDAYS))
    smartHomeTemplate.setHkrTimeTable(this.applyTypes.contains(ApplyType.THERMOSTAT_TIME_TABLE))
    smartHomeTemplate.setRelayManual(this.applyTypes.contains(ApplyType.RELAY_MANUAL))
    smartHomeTemplate.setRelayAutomatic(this.applyTypes.contains(ApplyType.RELAY_AUTOMATIC))
    smartHomeTemplate.macA = macA
    return smartHomeTemplate
}
