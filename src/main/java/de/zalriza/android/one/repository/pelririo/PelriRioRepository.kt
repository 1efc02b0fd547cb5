package de.zalriza.android.one.repository.pelririo

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.BoxInfo
import kotlinx.coroutines.flow.Flow
import app.device.mesh.MeshDeviceSource
import app.router.info.RouterInfo
import device.info.CompletableState
import device.info.CredentialState
import device.info.DeviceDetails
import device.info.DeviceOverview
import device.info.EnabledState
import device.info.ItemListState
import device.info.StepStatus
import device.info.TitledState
import app.tariff.AccessType
import app.tariff.NetworkConfig
import app.tariff.ProductDetails
import app.tariff.TariffCatalog
import app.tariff.WanConnection
import app.update.UpdateEntry
import app.wizard2.WizardState

/**
 * Implementations must also provide everything declared by MeshDeviceSource.
 */
interface PelriRioRepository: MeshDeviceSource {

    /**
     * Get the box information
     */
    fun getBoxInfo(): BoxInfo?

    /**
     * Get device name
     */
    fun getDeviceName(): String

    /**
     * The box's help page for the setup (its web interface's help), opened from an error dialog.
     */
    val helpPageUrl: String
        get() = getBoxInfo()?.uri?.let { "${it.scheme}://${it.authority}/help" } ?: ""

    /**
     * Method to wait for fritz!product to be available
     *
     * @param startDelay the delay before the waiting starts, default is no delay (meaning immediately)
     * @param timeout the timeout in milliseconds
     * @return true if the fritz!product became available, false on timeout
     */
    suspend fun waitForFritzProductAvailable(
        timeout: Long,
        startDelay: Long = 0
    ): Boolean

    /**
     * Method to wait for fritz!product to be unavailable
     *
     * @param startDelay the delay before the waiting starts, default is no delay (meaning immediately)
     * @param timeout the timeout in milliseconds
     * @return true if the fritz!product became unavailable, false on timeout
     */
    suspend fun waitForFritzProductUnavailable(
        timeout: Long,
        startDelay: Long = 0
    ): Boolean

    /**
     * Checks the connectivity
     */
    suspend fun checkConnectivity(): Boolean

    fun checkSetupState(): Any

    /**
     * Method to check if the setup is already in progress
     */
    fun isSetupInProgress(): Boolean

    /**
     * Searches the fritz!product with the given serial
     *
     * @param serial the serial number of the box
     * @param timeout the timeout in milliseconds
     * @param startDelay the delay before the search starts
     * @return the [BoxInfo] of the box
     */
    suspend fun searchNewTelbeViaDeviceBySerial(
        serial: String,
        timeout: Long,
        startDelay: Long
    ): BoxInfo

    /**
     * Get the Wi-Fi credentials
     */
    fun getWifiCredentials(): Pair<String,String>?

    /**
     * Save the credentials
     */
    fun saveCredentials(credentials: Credentials)

    /**
     * Observe available internet providers
     */
    fun observeInternetProviders(): Flow<DomainResult<List<TariffCatalog>>>

    /**
     * Search for available fritz!box devices
     */
    suspend fun searchFritzBoxes(timeout: Long, startDelay: Long): List<BoxInfo>

    /**
     * Put configuration
     */
    fun putSetupConfiguration(
        onRestartTimeout: () -> Unit,
        privacyPolicy: CompletableState? = null,
        internet: List<ProductDetails>? = null,
        wifi: CredentialState? = null,
        email: TitledState? = null,
        phone: ItemListState? = null,
        update: EnabledState? = null,
        shouldWaitForHandleRestartDone: Boolean = true,
    ): Flow<DomainResult<Unit>>

    /**
     * Restart the box
     */
    fun restartBox(onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>>

    /**
     * Setup location of installed fritz!box
     */
    fun putLocation(location: WizardState, onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>>

    /**
     * Set credentials for fritz!box
     */
    fun putBoxCredentials(
        boxInfo: BoxInfo,
        userName: String,
        password: String
    ): Flow<DomainResult<Unit>>

    /**
     * Observe the state of the setup
     */
    fun observeSetupProgress(): Flow<DomainResult<DeviceOverview>>

    /**
     * The outcome is reported through the callbacks rather than a return value. onRestartHandled
     * receives a BoxInfo, and onTimeout receives an Int timeout, unlike the Long timeouts
     * elsewhere. Overrides cannot redeclare defaults, so every implementation sees the defaults
     * given here.
     */
    suspend fun handleClientRestartAndIpChange(
        lastUseDeviceIp: String,
        lastUsedDeviceSerial: String,
        onRestartHandled: (BoxInfo) -> Unit,
        onTimeout: (timeout: Int) -> Unit,
        newIpAddress: String? = null,
        expectedDowntimeInMillis: Long? = null,
        isRepeater: Boolean = false,
        startDelay: Long = 0
    )

    /**
     * These observers wrap each emission in DomainResult, so failures can arrive as emitted values
     * alongside data.
     */
    fun observeInternetConnections(): Flow<DomainResult<List<ProductDetails>>>
    fun observeBoxStatus(): Flow<DomainResult<UpdateEntry>>
    fun observeUpdateState(): Flow<DomainResult<DeviceDetails>>
    fun observeBoxState(): Flow<DomainResult<RouterInfo>>
    fun observeAvailableProviders(): Flow<DomainResult<List<String>>>
    fun observeRestart(): Flow<DomainResult<Unit>>

    /**
     * Looks the given MAC addresses up in the home network of the box at host; the IP address of
     * the first device listed with one of them, as its label, or null while none is listed.
     */
    suspend fun fetch(host: String, deviceMacs: List<String>): DomainResult<textsource.LabelSource?>
    fun isInternetConnected(): Boolean

    /**
     * onRestartTimeout is last and has no default, so callers can pass it as a trailing lambda
     * while access keeps its null default.
     */
    fun resetInternetConnectionState(
        internetConnectionUid: String,
        access: AccessType? = null,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>

    /**
     * onRestartTimeout sits before the defaulted optionals. Any argument after it that should skip
     * an earlier default has to be named.
     */
    fun putInternetConnectionConfiguration(
        setupState: StepStatus,
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        onRestartTimeout: () -> Unit,
        selectedAuthentication: NetworkConfig? = null,
        friendlyName: String? = null,
        internetUpstream: Int? = null,
        internetDownstream: Int? = null,
        vlanId: Int? = null,
        vlanPriorityBit: Int? = null,
        isAutoVlanPriority: Boolean? = null,
        cellPhoneNumber: String? = null,
        areaCode: String? = null,
        selectedAccessType: AccessType? = null,
        canTriggerConnectivityCheck: Boolean = true,
        handleRestartDelay: Long = 0
    ): Flow<DomainResult<Unit>>

    /**
     * handleRestartDelay defaults to 0 here as in the other put calls. onRestartTimeout is last,
     * which allows trailing-lambda use.
     */
    fun putInternetConnectionConfigurationAsDone(
        internetConnectionUid: String,
        tariffUid: String? = null,
        handleRestartDelay: Long = 0,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>

    fun putMobileProvider(
        selectedGalmeRex: TariffCatalog,
        tariffUid: String,
        selectedAuthentication: NetworkConfig? = null,
        accessPointName: String? = null,
        handleRestartDelay: Long = 0,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>

    fun putMobileAuthentication(
        internetConnectionUid: String,
        mobileAuth: WanConnection,
        handleRestartDelay: Long = 0,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>

    fun putPloamPassword(
        ploamPassword: String,
        internetConnectionUid: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>

    fun putWifiConfiguration(
        ssid: String,
        password: String,
        hasNewCredentials: Boolean,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>

    fun finishSetup(): Flow<DomainResult<Unit>>

    /**
     * Unlike the two waitForFritzProduct calls, both timeout and startDelay are required here.
     */
    suspend fun waitForBoxRestart(timeout: Long, startDelay: Long): Boolean

    /**
     * The empty companion lets extension functions and properties be declared on
     * PelriRioRepository.Companion.
     */
    companion object

    /**
     * As a data class, equals and hashCode cover boxInfo, username and password alike, so
     * instances that differ only in password are unequal.
     */
    data class Credentials(
        val boxInfo: BoxInfo,
        val username: String,
        val password: String
    )
}
