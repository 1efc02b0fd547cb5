package app.tariff

import device.info.SummaryState

/**
 * Nullable Int getters may return null, so callers must handle that instead of assuming zero.
 */
interface Subscription {

    val name: String
    val offer: SummaryState
    val tariff: Tariff
    val catalog: TariffCatalog
    val details: ProductDetails
    val config: ManagedNetworkConfig
    val status: Normalizable
    val serialNumber: String
    val tariffs: List<TariffCatalog>
    val count: Int?
    val priority: Int?
    val vlanId: Int?
}
