package app.tariff

import device.info.SummaryState

/**
 * Nullable Int getters may return null, so callers must handle that instead of assuming zero.
 */
interface Subscription {

    fun getName(): String

    fun getOffer(): SummaryState

    fun getTariff(): Tariff

    fun getCatalog(): TariffCatalog

    fun getDetails(): ProductDetails

    fun getConfig(): ManagedNetworkConfig

    fun getStatus(): Normalizable

    fun getSerialNumber(): String

    fun getTariffs(): List<TariffCatalog>

    fun getCount(): Int?

    fun getPriority(): Int?

    fun getVlanId(): Int?

}
