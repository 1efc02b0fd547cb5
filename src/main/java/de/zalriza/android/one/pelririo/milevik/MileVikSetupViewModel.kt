package de.zalriza.android.one.pelririo.milevik

import android.content.Context
import androidx.lifecycle.ViewModel
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.homenetwork.usecases.RenameFriendlyNameUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxInfoUseCase2
import de.zalriza.android.branolia.pelririo.usecases.WifiConnectionStateObserverUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshNodeSearchUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.SearchForNewRepeaterConnectedByLanPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedBySerialPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase
import de.zalriza.android.one.pelririo.milevik.modules.milevik.MileVikController
import de.zalriza.android.one.pelririo.milevik.modules.milevik.MileVikViewModelImpl
import app.usecase.HomeNetworkUseCaseProvider
import icons.DeviceIconMapper
import provider.DefaultUseCaseProvider as ParameterizedComponentProviderImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.setup3.RepeaterInfo
import app.tariff.WifiState
import app.boxinfo2.toBoxSummary
import app.mesh.config.ConnectionType2
import app.milevik.MileVikRoute
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.repository.RepositoryProvider

/**
 * Default argument expressions may use earlier parameters, so the default controller is built from
 * both providers. Passing a controller in bypasses them for those use cases, but the Wi-Fi
 * observer is still taken from the first provider.
 */
class MileVikSetupViewModel(
    pelriRioUseCaseProvider: ParameterizedComponentProvider = ParameterizedComponentProviderImpl(),
    homeNetworkUseCaseProvider: ParameterizedComponentProvider = HomeNetworkUseCaseProvider(),
    val knownInitialSetupRepeater: RepeaterInfo?,
    private val mileVikViewModel: MileVikController = MileVikViewModelImpl(
        pollSearchForNewRepeaterConnectedByLan = pelriRioUseCaseProvider.provide(
            SearchForNewRepeaterConnectedByLanPollingUseCase::class
        ),
        searchForNewRepeaterConnectedByWifiWps = pelriRioUseCaseProvider.provide(MeshNodeSearchUseCase::class),
        searchAllFritzProductMeshNodes = pelriRioUseCaseProvider.provide(BoxInfoUseCase2::class),
        waitForRepeaterMeshedBySerialPolling = pelriRioUseCaseProvider.provide(
            WaitForRepeaterMeshedBySerialPollingUseCase::class
        ),
        waitForRepeaterMeshedOrUnavailableBySerialPollingUseCase = pelriRioUseCaseProvider.provide(
            WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase::class
        ),
        renameFriendlyName = homeNetworkUseCaseProvider.provide(RenameFriendlyNameUseCase::class)
    )
) : ViewModel(), MileVikController by mileVikViewModel {
    /**
     * Property initializers run in declaration order before init, using the constructor's
     * repeater.
     */
    val largeIconRes: Int = calculateIconRes(DeviceIconMapper.IconSize.COLORED_LARGE)
    val smallIconRes: Int = calculateIconRes(DeviceIconMapper.IconSize.COLORED_SMALL)

    private val wifiConnectionStateObserverUseCase =
        pelriRioUseCaseProvider.provide(WifiConnectionStateObserverUseCase::class)

    /**
     * Stays null until the first callback after startWifiObservation.
     */
    private val mutableWifiState = MutableStateFlow<WifiState?>(null)
    val wifiState: StateFlow<WifiState?> = mutableWifiState

    /**
     * Falls back to the default icon for this size when the model is null or unmapped. Throws if
     * defaultIcons has no entry for the size.
     */
    private fun calculateIconRes(size: DeviceIconMapper.IconSize): Int {
        val modelName = knownInitialSetupRepeater?.modelName
        return DeviceIconMapper.getIconResId(modelName, size)
            ?: DeviceIconMapper.defaultIconResIds[size]!!
    }

    private fun syncKnownRepeater() {
        mileVikViewModel.setKnownInitialSetupRepeater(knownInitialSetupRepeater)
    }

    /**
     * Runs after the initializers above. The repeater is handed to the delegate first, so the
     * logged rename flag is read only after the controller knows it.
     */
    init {
        syncKnownRepeater()
        val renameFirstDevice = isRenameFirstDevice()
        Logger.info(
            "MileVikSetupViewModel",
            """MileVikSetupViewModel will be initialized with
                      | Repeater: $knownInitialSetupRepeater,
                      | renameFirstDevice: $renameFirstDevice,
                  """.trimMargin()
        )
    }

    fun startWifiObservation(context: Context) {
        // A disconnected result always wins, whatever knownWifi reports.
        wifiConnectionStateObserverUseCase.start(context) { connected, knownWifi ->
            mutableWifiState.value = when {
                !connected -> WifiState.DISCONNECTED
                knownWifi == true -> WifiState.CONNECTED_TO_UNKNOWN_WIFI
                else -> WifiState.CONNECTED_TO_KNOWN_WIFI
            }
        }
    }

    /**
     * Pair with startWifiObservation so the observer doesn't outlive the screen.
     */
    fun stopWifiObservation() {
        wifiConnectionStateObserverUseCase.stop()
    }

    override fun onCleared() {
        stopWifiObservation()
    }

    // The names the screen and the wizard steps read the flow by; each hands on to the controller.

    val moduleState: StateFlow<MileVikRoute> get() = getStateFlow()
    val currentMileVikModuleState: StateFlow<MileVikRoute> get() = getStateFlow()
    fun moduleStateFlow(): StateFlow<MileVikRoute> = getStateFlow()

    /** The Wi-Fi state shown by the disconnect sheet. */
    val connectionState: StateFlow<WifiState?> get() = wifiState

    /** The Wi-Fi observation runs while the wizard is shown; onCleared stops it. */
    fun startSetup(context: Context) = startWifiObservation(context)

    /** The wizard's next button: the flow moves on from the current route. */
    fun refresh() = changeStateSimply()

    /** The repeater set up last (the one of the initial setup at the start), null for none. */
    val repeaterInfo: RepeaterInfo? get() = getRepeaterInfos().lastOrNull()
    fun repeaterInfo(): RepeaterInfo? = repeaterInfo

    /** The repeaters of this run: those set up already and the one being added now. */
    fun getRepeaters(): List<RepeaterInfo> =
        getRepeaterInfos() + listOfNotNull(currentRepeater()?.toBoxSummary())

    /** The number of the repeater being added ("repeater 2"). */
    fun devicesCount(): Int = totalSteps()
    fun logoRes(): Int = largeIconRes
    fun typeName(): String = currentRepeater()?.modelName ?: repeaterInfo?.modelName.orEmpty()

    // Select mesh node
    val boxInfos: List<BoxInfo> get() = getMeshNodes()
    val selectedBoxInfo: BoxInfo? get() = getSelectedMeshNode()
    val boxInfo: BoxInfo? get() = getSelectedMeshNode()
    val isLoading: Boolean get() = isMeshNodeSearchActive()
    val titleRes: Int get() = R.string.ee_screen_more_repeater_select_mesh_node_title
    fun selectBoxInfo(boxInfo: BoxInfo) = selectMeshNode(boxInfo)

    // Connection type
    fun getPreselectedConnectionType(): ConnectionType2? = connectionType()
    fun setSelectedConnectionType(connectionType: ConnectionType2) = selectConnectionType(connectionType)

    // Connect and mesh
    fun connectToMeshNodeViaLan() = searchNewRepeaterViaLan()
    fun activateMeshViaLan() = waitForCurrentRepeaterMeshed()
    fun activateMeshViaWifi() = searchNewRepeaterViaWifiAndWaitForMesh()
    fun verifyConnection(withDelay: Long) = waitForCurrentRepeaterMeshedOrUnavailable(withDelay)
    fun verifyWifiConnection() = searchNewRepeaterViaWifiAndWaitForMesh()
    fun repeaterBoxInfo(): BoxInfo? = currentRepeater()
    fun meshBoxInfo(): BoxInfo? = getSelectedMeshNode()
    /** The model of a repeater that joins over WPS is not known before it is found. */
    fun isRepeaterModelHidden(): Boolean = currentRepeater() == null
    /** The Wi-Fi network the repeater joins: the one the setup keeps for the box. */
    fun wlanSsid(): String = RepositoryProvider.getPelriRioRepository().getWifiCredentials()?.first.orEmpty()

    /** The error a failed LAN activation reports; nothing reports one, so its dialog stays closed. */
    val activationErrorCode: Int? = null
    val backAction: () -> Unit = { setCurrentState(null) }
    val backToEntryAction: () -> Unit = { setCurrentState(MileVikRoute.ConnectRepeaterToPower) }

    // Rename and finish
    val savingAnimationRes: Int get() = largeIconRes
    fun saveRepeaterName() = renameCurrentRepeater()
    fun addMileVik() = storeCurrentRepeater()
    fun finishMileVikSetup() = changeStateSimply()
    fun finishSetup() = storeCurrentRepeater()

    companion object
}
