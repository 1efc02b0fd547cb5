/*
 * Holds antenna settings as a mutable data class implementing ConnectionSettings, where enabling
 * simply writes through to the SIM-lock flag.
 */
package app.mesh.config

import app.tariff.ConnectionSettings
import app.tariff.WanConnection

data class AntennaConfiguration(
    override var isSimLocked: Boolean? = null,
    var mobile: WanConnection? = null,
    override var cellPhoneNumber: String? = null,
    override var areaCode: String? = null,
) : ConnectionSettings {
    override fun setEnabled(enabled: Boolean?) {
        // A null argument clears the flag instead of setting it false.
        isSimLocked = enabled
    }

    override fun toString(): String =
        "AntennaConfigurationImpl(isSimLocked=$isSimLocked, mobile=$mobile, cellPhoneNumber=$cellPhoneNumber, areaCode=$areaCode)"
}
