/*
 * Read-only view of one internet connection's product data: tariff, setup progress, access type,
 * line rates, credentials, WiFi and device addressing. Every property is nullable, so readers must
 * handle absent values. Subscription holds these objects as details and in internetConnections,
 * and can swap one through replaceInternetConnection.
 */
package app.tariff

import device.info.StepStatus

interface ProductDetails {

    val product: StepStatus?

    val tariffUid: String?

    val setupStatus: SetupStatus2?

    val displayName: String?

    val isEnabled: Boolean?

    val countryCode: String?

    val linkId: Int?

    val port: Int?

    val hostname: String?

    val services: List<AccessInfo>?

    val speedDown: Int?

    val firmware: String?

    val networkConfig: NetworkConfig?

    val phoneNumber: String?

    val fallbackMode: FallbackMode?

    val location: String?

    val wifi: WifiSettings?

    val isTrusted: Boolean?

    val access: AccessType?

    val macAddress: String?

    val isActive: Boolean?

    val speedUp: Int?

    val ipAddress: String?

    val revision: Int?

    val vlan: Int?

    val uid: String?

    val model: String?
}
