package app.mesh.config

import app.pelririo.ltestate.AccessType as ConnectionType2
import app.router.info.RouterInfo
import app.router.info.RouterType
import app.tariff.AccessType
import app.tariff.FiberLineType
import app.tariff.ManagedNetworkConfig
import app.tariff.Normalizable
import app.tariff.ProductDetails
import app.tariff.SetupStatus2
import app.tariff.Subscription
import app.tariff.Tariff
import app.tariff.TariffCatalog
import de.zalriza.android.branolia.homescreen.domain.usecases.HomeNetworkSectionUseCase
import de.zalriza.android.one.pelririo.modules.galmerex.toCredentials
import device.info.StepStatus
import device.info.SummaryState
import domain.ConnectionMode

class InternetConfiguration(
    supportedGalmeRex: List<TariffCatalog>? = null,
) : Subscription {

    override var internetConnections: List<ProductDetails>? =
        emptyList()
    /**
     * Gets or sets complete set of information about a single internet provider config.
     * Setting it resets the values that depend on the selected config.
     */
    override var galmeRexConfig: TariffCatalog? = null
        set(value) {
            field = value
            // Even reassigning the same config clears every selection below, because stale
            // selections may not match tariffs in the new config.
            galmeRexDeviceId = null
            providerDeviceId = null
            lineId = null
            interfaceName = null
            connectionSetup = null
            downloadRate = null
            uploadRate = null
            connectionMode = null
        }
    override var supportedGalmeRex: List<TariffCatalog>?

    override var provider: StepStatus? = null

    /**
     * Gets the tariff of the selected internet provider config that matches [providerDeviceId].
     */
    override val tariff: Tariff?
        get() = this.galmeRexConfig?.tariffs?.firstOrNull { it.tariffUid == this.providerDeviceId }
    override var connectionState: SetupStatus2? = null

    /**
     * Gets or sets the product id of an internet provider config.
     */
    override var providerProductId: String? = null
    /**
     * Get or set the device id of an internet provider.
     * Changing it resets the cached rates.
     */
    override var galmeRexDeviceId: String? = null
        set(value) {
            // The rates belong to the previous device, so they are cleared whenever a device id is
            // assigned.
            field = value

            // reset cached values
            downloadRate = null
            uploadRate = null
        }
    /**
     * Get or set the device id used to select the tariff of the
     * current internet provider config.
     */
    override var providerDeviceId: String? = null
    var lineId: String? = null
    override var interfaceName: String? = null
    override var connectionSetup: ManagedNetworkConfig? = null
    override var downloadRate: Int? = null
    override var uploadRate: Int? = null
    override var count: Int? = null

    // the assigned value gets normalized before it is stored
    override var status: Normalizable? = null
        set(value) {
            // A null value is stored as is without being normalized.
            value?.normalize()
            field = value
        }
    var connectionMode: ConnectionType2? = null
    override var accessType: AccessType? = null
    override var connectionType: FiberLineType? = null
    override var routerModel: RouterInfo? = null
    override var wanConfig: SummaryState? = null
    override var deviceType: RouterType? = null
    var radioSettings: HomeNetworkSectionUseCase? = null
    var antennaConfiguration: ConnectionMode? = null
    var networkName: String? = null
    var wifiPassword: String? = null
    var deviceSerial: String? = null
    var sequenceNumber: Int? = null

    // The names the save use cases read (Subscription) for the choices above.
    var friendlyName: String? = null
    override var vlanId: Int? = null
    override val name: String? get() = friendlyName
    override val offer: SummaryState? get() = wanConfig
    override val catalog: TariffCatalog? get() = galmeRexConfig
    override val config: ManagedNetworkConfig? get() = connectionSetup
    override val serialNumber: String? get() = providerDeviceId
    override val tariffs: List<TariffCatalog>? get() = supportedGalmeRex
    override val priority: Int? get() = downloadRate

    init {
        // The property has no initializer, so this assignment is what gives it a value.
        this.supportedGalmeRex = supportedGalmeRex
    }

    /** The providers offered for the chosen country; the provider selection lists them. */
    fun updateTariffCatalogs(tariffCatalogs: List<TariffCatalog>) {
        supportedGalmeRex = tariffCatalogs
    }

    /**
     * Gets the first internet connection, if any.
     */
    override val details: ProductDetails?
        get() = internetConnections?.firstOrNull()

    /**
     * Get a value that indicates if connection details are available or not.
     */
    override fun hasConnectionDetails(): Boolean {
        // False when no tariff matches providerDeviceId or the matched tariff has no monthly
        // price.
        return this.tariff?.monthlyPrice != null
    }

    /**
     * Get the tariffs of the selected internet provider config that belong to [galmeRexDeviceId].
     */
    override fun getProviderDevices(): List<Tariff>? {
        return this.galmeRexConfig?.tariffs?.filter { it.tariffName == this.galmeRexDeviceId }
    }

    /**
    * Whether a supported internet provider offers a mobile tariff whose description starts with "1".
    *
    */
    fun hasMobileNumber() : Boolean = this.supportedGalmeRex?.any { catalog ->
        catalog.tariffs.any {
            // The && stops before description for non-mobile tariffs, but a mobile tariff with a
            // null description throws.
            it.access == AccessType.MOBILE &&
                it.description!!.startsWith("1")
        }
    } == true

    /**
    * Whether an internet connection contains a valid combination of access types.
    *
    */
    fun hasCoveredAccessTypes() : Boolean {
        // With no config this is an empty set, so the check below returns false.
        val accessTypes = this.galmeRexConfig
            ?.tariffs
            ?.flatMap { it.accessTypes }
            ?.toSet()
            ?: emptySet()

        // Every listed set contains a pair of DSL, FIBER and ATA, so this is true when at least
        // two of them appear: {DSL, FIBER} gives true, {FIBER} gives false.
        return listOf(setOf(AccessType.DSL, AccessType.ATA), setOf(AccessType.DSL, AccessType.FIBER), setOf(
            AccessType.DSL, AccessType.FIBER, AccessType.ATA), setOf(
            AccessType.FIBER, AccessType.ATA)).any { accessTypesSet -> accessTypesSet.all { accessType -> accessTypes.contains(accessType) } }
    }

    /**
    * Whether an internet connection contains a device without a product catalog.
    *
    */
    fun hasUnassignedDevice() : Boolean = this.galmeRexConfig
        ?.tariffs
        ?.any { it.tariffName == null } == true

    /**
    * Whether all devices of an internet connection are grouped under a single product catalog.
    *
    */
    fun hasSingleProviderGroup() : Boolean = this.galmeRexConfig
        ?.tariffs
        ?.groupBy { it.tariffName }?.size == 1

    /**
    * Whether an internet connection has one and only one device with FIBER access type.
    *
    */
    override fun hasSingleFiberDevice() : Boolean = this.galmeRexConfig?.tariffs?.count {
        // Zero or several FIBER tariffs give false, and so does a missing config.
        it.accessTypes.contains(AccessType.FIBER)
    } == 1

    /**
    * Whether an internet connection contains exactly one device.
    *
    */
    override fun hasSingleDevice() : Boolean = galmeRexConfig?.tariffs?.size == 1

    /**
    * Whether a device provides access over an ATA access type.
     */
    fun isAtaDevice() : Boolean {
        // && binds tighter than ||, so this reads (accessTypes has ATA and mode is ATA) or access
        // is ATA.
        return this.tariff
            ?.accessTypes
            ?.contains(AccessType.ATA) == true &&
                this.connectionMode == ConnectionType2.ATA ||
                this.tariff?.access == AccessType.ATA
    }

    /**
    * Whether all provider devices that have a serial number share the same one.
     */
    fun hasUniqueDeviceSerial() : Boolean {
        // Throws when galmeRexConfig or its tariffs are null.
        val serialNumbers = this.getProviderDevices()!!.map { it.productName }
        val providerDevices = this.getProviderDevices()!!

        // True when no device has a non-blank productName, or when all names match: ["A", "A"]
        // gives true and ["A", null] gives false.
        return providerDevices.none { !it.productName.isNullOrBlank() } || serialNumbers.toSet().size == 1
    }

    /**
    * Whether the given provider has direct access.
    *
    */
    override fun hasAtaAccess() : Boolean = this.tariff?.accessTypes?.contains(AccessType.ATA) == true

    /**
     * Get a value that indicates if the speed info is available.
     *
     * @return `true` speed is known. `false` otherwise.
     */
    override fun hasSpeedInfo() : Boolean = this.tariff?.rank != null || this.tariff?.version != null

    /**
     * Whether the connection contains only a single device from vendor.
     */
    override fun hasOneProviderDevice() : Boolean = this.getProviderDevices()?.size == 1

    /**
     * Whether the connection requires an account number for login.
     */
    fun hasAccountNumber() : Boolean = tariff?.network?.mobile?.username != null

    /**
     * Get current internet device connection setup.
     */
    override fun getDeviceConnectionSetup() : ManagedNetworkConfig? = this.tariff?.network?.toCredentials()

    /**
    * Replaces the existing internet connection that has the same tariff uid.
    *
    */
    override fun replaceInternetConnection(internetConnection: ProductDetails) {
        // indexOfFirst returns -1 when nothing matches, and the index is null when the list is
        // null.
        val existingConnectionIndex = internetConnections?.indexOfFirst {
            internetConnection.tariffUid == it.tariffUid
        }

        // Without a match the list stays unchanged, so nothing is ever appended.
        if (existingConnectionIndex != null && existingConnectionIndex >= 0) {
            // Builds a new list instead of mutating, and only the first match is replaced.
            internetConnections = internetConnections?.mapIndexed { index, connection ->
                if (index == existingConnectionIndex) {
                    internetConnection
                } else {
                    connection
                }
            }
        }
    }

    /**
     * Equality depends only on supportedGalmeRex, so configs with different selections
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InternetConfiguration) return false
        if (supportedGalmeRex != other.supportedGalmeRex) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same single field as equals so that equal objects hash alike.
        return supportedGalmeRex?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "InternetConfigurationDomainImpl(supportedGalmeRex=$supportedGalmeRex)"
    }
}
