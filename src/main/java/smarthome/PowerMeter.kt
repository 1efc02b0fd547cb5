package smarthome

/**
 * Power reading of a smart-home device or group, in the box's unit.
 */
interface PowerMeter {
    var power: Int
}
