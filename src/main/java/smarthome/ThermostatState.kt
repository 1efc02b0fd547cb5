package smarthome

/**
 * State of a radiator thermostat; windowState is -1 while the box reports none.
 */
interface ThermostatState {
    var windowState: Int
}
