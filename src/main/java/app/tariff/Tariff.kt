/*
 * Describes one offered tariff: its identity, prices, access types, credentials, WiFi settings and
 * display flags.
 */
package app.tariff

interface Tariff {

    /**
     * Non-null UID that TariffClassifier compares against fixed strings when TariffCatalog groups
     * tariffs.
     */
    val tariffUid: String
    val isAvailable: Boolean?
    val network: NetworkConfig?
    val access: AccessType?
    val version: Int?
    val duration: Int?
    val description: String?
    val productName: String?
    val wifiSettings: WifiSettings?
    val monthlyPrice: Int?
    val isFlagged: Boolean?
    val isRecommended: Boolean?
    val isPromoted: Boolean?
    val isBundle: Boolean
    val dataLimit: Int?
    val isLegacy: Boolean
    val rank: Int?
    val setupFee: Int?
    val price: Int?
    val code: String?
    val accessTypes: List<AccessType>
    val tariffName: String?
}
