/*
 * Carries a single private setup-needed flag as a SetupStatus value; equal flags give equal
 * objects, and the hash is 1231 for true and 1237 for false on the JVM.
 */
package app.internet

import device.info.SetupStatus

class SetupStatus2(
    private val isSetupNeeded: Boolean
): SetupStatus {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetupStatus2) return false

        return isSetupNeeded == other.isSetupNeeded
    }

    override fun hashCode(): Int = isSetupNeeded.hashCode()
    override fun toString(): String = "SetupStatus(isSetupNeeded=$isSetupNeeded)"
}
