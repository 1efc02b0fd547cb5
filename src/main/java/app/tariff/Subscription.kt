package app.tariff

import app.router.info.RouterInfo
import app.router.info.RouterType
import device.info.StepStatus
import device.info.SummaryState

/**
 * Nullable Int getters may return null, so callers must handle that instead of assuming zero.
 * Every value is null until the internet module's user has chosen it.
 */
interface Subscription {

    val name: String?
    val offer: SummaryState?
    val tariff: Tariff?
    val catalog: TariffCatalog?
    val details: ProductDetails?
    val config: ManagedNetworkConfig?
    val status: Normalizable?
    val serialNumber: String?
    val tariffs: List<TariffCatalog>?
    val count: Int?
    val priority: Int?
    val vlanId: Int?

    // The choices of the internet module, as InternetConfiguration keeps them.
    val internetConnections: List<ProductDetails>?
    val galmeRexConfig: TariffCatalog?
    val supportedGalmeRex: List<TariffCatalog>?
    val provider: StepStatus?
    val connectionState: SetupStatus2?
    val providerProductId: String?
    val galmeRexDeviceId: String?
    val providerDeviceId: String?
    val interfaceName: String?
    val connectionSetup: ManagedNetworkConfig?
    val downloadRate: Int?
    val uploadRate: Int?
    val accessType: AccessType?
    val connectionType: FiberLineType?
    val routerModel: RouterInfo?
    val wanConfig: SummaryState?
    val deviceType: RouterType?

    fun hasConnectionDetails(): Boolean
    fun getProviderDevices(): List<Tariff>?
    fun hasSingleFiberDevice(): Boolean
    fun hasSingleDevice(): Boolean
    fun hasAtaAccess(): Boolean
    fun hasSpeedInfo(): Boolean
    fun hasOneProviderDevice(): Boolean
    fun getDeviceConnectionSetup(): ManagedNetworkConfig?
    fun replaceInternetConnection(internetConnection: ProductDetails)
}
