package app.smarthome

import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice

// The smart home loader's names for the members of a smart home device.

/** The device's identifier (AIN); the model keeps it as deviceModel. */
internal val SmartHomeDevice.identifier: String
    get() = deviceModel.orEmpty()

internal val SmartHomeDevice.name: String
    get() = getName()

internal val SmartHomeDevice.id: Int
    get() = getId()

internal val SmartHomeDevice.manufacturer: String?
    get() = deviceManufacturer

/** The device's place in its box's list (written only; the stored device keeps it). */
internal var SmartHomeDevice.position: Int
    get() = (this as? de.zalriza.android.one.database.models.SmartHomeBase)?.position ?: 0
    set(value) = setPosition(value)
