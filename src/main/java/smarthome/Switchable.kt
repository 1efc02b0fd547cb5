package smarthome

/**
 * A smart-home device that can be switched on and off.
 */
interface Switchable {
    fun isEnabled(): Boolean
}
