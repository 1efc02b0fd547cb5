/*
 * Groups the per-area setup results of a device into one DeviceDetails value, each area held in a
 * nullable constructor parameter that defaults to null and is surfaced under a differently named
 * interface property.
 */
package app.internet

import app.tariff.ProductDetails
import device.info.DeviceDetails

data class DeviceConfiguration(
    private val diagnosis: ConfigurationDiagnosis? = null,
    private val internetConnections: List<ProductDetails>? = null,
    private val wifi: ConfigurationWifi2? = null,
    private val email: ConfigurationEmail2? = null,
    private val phone: ConfigurationTelephony? = null,
    private val update: ConfigurationUpdate2? = null
) : DeviceDetails {
    /**
     * Any section left out at construction reads as null here.
     */
    override val power: ConfigurationDiagnosis? get() = diagnosis
    override val actions: List<ProductDetails>? get() = internetConnections
    override val credentials: ConfigurationWifi2? get() = wifi
    override val info: ConfigurationEmail2? get() = email
    override val network: ConfigurationTelephony? get() = phone
    override val settings: ConfigurationUpdate2? get() = update
}
