/*
 * Holds the state of a box setup screen and merges eight module view models into one object
 * through interface delegation, so the screen calls each module's members directly on this class.
 * All modules share one use-case provider and one error sink, and errorFlow re-exposes that sink
 * as read-only. Construction starts loading the box overview, and applySetupData splits each
 * overview into slices for the modules. Other public methods start flow collections in
 * viewModelScope, watch the Wi-Fi connection, open the dialer or a URL, or suspend until the box
 * is reachable again. Screen state and Wi-Fi state are published as StateFlows.
 */
package de.zalriza.android.one.pelririo

import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import connection.ConnectedClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxConnectionUseCase
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxRebootUseCase
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxRestartUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxConnectionPairUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxInfoUseCase
import de.zalriza.android.branolia.pelririo.usecases.PelriRioStatusUseCase
import de.zalriza.android.branolia.pelririo.usecases.ProductNamesUseCase
import de.zalriza.android.branolia.pelririo.usecases.SetAllModulesDoneUseCase
import de.zalriza.android.branolia.pelririo.usecases.WifiConnectionStateObserverUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshCapabilityUseCase
import de.zalriza.android.branolia.pelririo.usecases.telephony.GetTelephonyConfigurationUseCase
import de.zalriza.android.one.pelririo.viewmodels.DiagnosisModuleViewModel
import de.zalriza.android.one.pelririo.viewmodels.DiagnosisModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.InternetModuleViewModel
import de.zalriza.android.one.pelririo.viewmodels.InternetModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.LocationModuleViewModel
import de.zalriza.android.one.pelririo.viewmodels.LocationModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.MeshSetModuleViewModel
import de.zalriza.android.one.pelririo.viewmodels.MeshSetModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.BranoLiaModuleViewModel
import de.zalriza.android.one.pelririo.viewmodels.BranoLiaModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.TelephonyModuleViewModel
import de.zalriza.android.one.pelririo.viewmodels.TelephonyModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.UpdateModuleViewModel
import de.zalriza.android.one.pelririo.viewmodels.UpdateModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.WifiModuleViewModel
import de.zalriza.android.one.pelririo.viewmodels.WifiModuleViewModelImpl
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import de.zalriza.android.one.repository.utils.DeviceTypeMapper
import de.zalriza.android.one.utils.UrlHelper
import icons.DeviceIconMapper
import app.tariff.WifiState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import provider.DefaultUseCaseProvider
import device.info.DeviceOverview
import device.info.StepStatus
import app.mesh.config.InitialSetupError
import app.setup2.SetupState2

/**
 * Default arguments are evaluated left to right, so every module default can use _errorSinkFlow
 * and useCaseProvider, and the internet module's lambda can use locationModuleViewModel. That
 * lambda reads countries and languageCode only when it is invoked, so it always sees the location
 * module's current values. setupState is declared by more than one delegated interface, which is
 * why this class overrides it below.
 */
class PelriRioViewModel(
    val fritzDeviceModel: String,
    val isMeshSetProduct: Boolean,
    private val _errorSinkFlow: MutableSharedFlow<InitialSetupError> = MutableSharedFlow(),
    private val pelriRioRepository: PelriRioRepository = RepositoryProvider.getPelriRioRepository(),
    useCaseProvider: ParameterizedComponentProvider = DefaultUseCaseProvider(),
    private val meshSetModuleViewModel: MeshSetModuleViewModel = MeshSetModuleViewModelImpl(
        errorSink = _errorSinkFlow,
        useCaseProvider = useCaseProvider
    ),
    internal val locationModuleViewModel: LocationModuleViewModel = LocationModuleViewModelImpl(useCaseProvider, _errorSinkFlow),
    internal val diagnosisModuleViewModel: DiagnosisModuleViewModel = DiagnosisModuleViewModelImpl(useCaseProvider, _errorSinkFlow),
    internal val wifiModuleViewModel: WifiModuleViewModel = WifiModuleViewModelImpl(useCaseProvider, _errorSinkFlow),
    internal val telephonyModuleViewModel: TelephonyModuleViewModel = TelephonyModuleViewModelImpl(useCaseProvider, _errorSinkFlow),
    internal val internetModuleViewModel: InternetModuleViewModel = InternetModuleViewModelImpl(
        useCaseProvider,
        _errorSinkFlow,
        toLocationPair = { locationModuleViewModel.countries to locationModuleViewModel.languageCode }
    ),
    internal val branoLiaModuleViewModel: BranoLiaModuleViewModel = BranoLiaModuleViewModelImpl(useCaseProvider, _errorSinkFlow),
    internal val updateModuleViewModel: UpdateModuleViewModel = UpdateModuleViewModelImpl(useCaseProvider, _errorSinkFlow),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel(), MeshSetModuleViewModel by meshSetModuleViewModel,
    LocationModuleViewModel by locationModuleViewModel,
    DiagnosisModuleViewModel by diagnosisModuleViewModel,
    WifiModuleViewModel by wifiModuleViewModel,
    TelephonyModuleViewModel by telephonyModuleViewModel,
    InternetModuleViewModel by internetModuleViewModel,
    BranoLiaModuleViewModel by branoLiaModuleViewModel,
    UpdateModuleViewModel by updateModuleViewModel {

    companion object {
        private const val TAG = "PelriRioViewModel"
    }

    // Copied from the size of overview.summary.labels on each applySetupData; 0 until then or when
    // the summary or labels are missing.
    var deviceCount: Int = 0
        private set

    // Null until applySetupData maps fritzDeviceModel and the summary's warning flag; passed on to
    // the mesh and Wi-Fi modules.
    var connectedTo: ConnectedClient? = null
        private set

    // Cleared at the start of each load and handed to the mesh module by applySetupData.
    internal var deviceMacs: List<String> = emptyList()

    // The box's setup as last loaded; null until the first load succeeded.
    var setupInformation: DeviceOverview? = null
        private set

    // Internal so that collectors in this module can write it; resetScreenState also writes it.
    internal val screenStateFlow = MutableStateFlow<SetupState2>(SetupState2.InitialLoading)
    val screenState: StateFlow<SetupState2> = screenStateFlow

    // Stays null until the first callback after observeWifiConnection.
    private val _wifiConnectionState = MutableStateFlow<WifiState?>(null)
    val wifiConnectionState: StateFlow<WifiState?> = _wifiConnectionState

    val errorFlow: SharedFlow<InitialSetupError> = _errorSinkFlow.asSharedFlow()
    // Gives collectors in this module the mutable sink that all modules also emit into.
    internal val errorSinkFlow: MutableSharedFlow<InitialSetupError> get() = _errorSinkFlow

    // Every use case below is fetched once, while the object is built; the await methods call
    // these fields by type, not by field name.
    private val initialBoxUseCase: WifiConnectionStateObserverUseCase =
        useCaseProvider.provide(WifiConnectionStateObserverUseCase::class)

    private val setupUseCase: BoxInfoUseCase =
        useCaseProvider.provide(BoxInfoUseCase::class)

    private val deviceStateUseCase: SetAllModulesDoneUseCase =
        useCaseProvider.provide(SetAllModulesDoneUseCase::class)

    private val telephonyUseCase: GetTelephonyConfigurationUseCase =
        useCaseProvider.provide(GetTelephonyConfigurationUseCase::class)

    private val internetUseCase: BoxConnectionPairUseCase =
        useCaseProvider.provide(BoxConnectionPairUseCase::class)

    private val dataCollectionUseCase: PelriRioStatusUseCase =
        useCaseProvider.provide(PelriRioStatusUseCase::class)

    private val meshSetUseCase: MeshCapabilityUseCase =
        useCaseProvider.provide(MeshCapabilityUseCase::class)

    // Called by awaitBoxConnection; awaitBoxRestart uses lanUseCase, and awaitBoxReboot uses
    // telbeViaUseCase.
    private val restartUseCase: AwaitBoxConnectionUseCase =
        useCaseProvider.provide(AwaitBoxConnectionUseCase::class)

    private val lanUseCase: AwaitBoxRestartUseCase =
        useCaseProvider.provide(AwaitBoxRestartUseCase::class)

    private val telbeViaUseCase: AwaitBoxRebootUseCase =
        useCaseProvider.provide(AwaitBoxRebootUseCase::class)

    internal val pollUseCase: ProductNamesUseCase =
        useCaseProvider.provide(ProductNamesUseCase::class)


    // This block must come after the use-case properties, because initializers run in declaration
    // order; placed earlier, setupUseCase could still be unset when the load begins.
    init {
        Logger.info(
            TAG,
            """PelriRioViewModel will be initialized with
                      | fritzDeviceModel: $fritzDeviceModel,
                      | isMeshSetProduct: $isMeshSetProduct,
                  """.trimMargin()
        )
        this.loadPelriRioInformation()
    }


    // Stores the overview first, then derives connectedTo and deviceCount, because the mesh and
    // Wi-Fi calls read connectedTo. Precondition: details.power.status, credentials.password and
    // credentials.username must be non-null, or the !! operators throw NullPointerException.
    // Example: a summary with 4 labels gives deviceCount 4 and a lanPortAmount of 4; a null
    // summary gives 0 for both.
    internal fun applySetupData(overview: DeviceOverview) {
        setupInformation = overview
        connectedTo = DeviceTypeMapper.toDeviceType(fritzDeviceModel, overview.summary?.isWarning)
        deviceCount = overview.summary?.labels?.size ?: 0
        val details = overview.details

        meshSetModuleViewModel.updateDeviceInfo(
            internetConnections = details?.actions,
            meshInformation = overview.device,
            deviceInformation = overview.summary,
            deviceMacs = deviceMacs,
            connectedTo = connectedTo
        )
        locationModuleViewModel.updateLocations(
            overview.location,
            overview.state
        )
        val powerState = details?.power
        // Arguments are evaluated in order, so the defaults for the two flags are computed before
        // status!! is checked.
        diagnosisModuleViewModel.updateDataCollectionState(
            avmDataCollectionEnabled = powerState?.isVisible ?: true,
            isAvmDataCollectionActive = powerState?.isEnabled ?: false,
            setupState = powerState?.status!!
        )
        // Missing steps or actions become empty lists here, while the mesh module gets the raw,
        // possibly null, actions; no uplink type is known at this point.
        internetModuleViewModel.initialiseInternetModule(
            supportedInternetProviders = overview.steps ?: emptyList(),
            internetConnections = details?.actions ?: emptyList(),
            meshInformation = overview.device,
            deviceInformation = overview.summary,
            meshRepeaterUplinkType = null
        )
        telephonyModuleViewModel.applySetupState(details?.network?.status)
        val wifiState = details?.credentials
        wifiModuleViewModel.applySetup(
            setupState = wifiState?.status,
            password = wifiState?.password!!,
            ssid = wifiState?.username!!,
            connectedTo = connectedTo,
            uplinkType = null,
            lanPortAmount = overview.summary?.labels?.size ?: 0
        )
        val branoLiaState = details?.info
        // A null isEnabled counts as not enabled.
        branoLiaModuleViewModel.setRegisterState(
            registerEnabled = (branoLiaState?.isEnabled ?: false) == true,
            setupState = branoLiaState?.status,
            address = branoLiaState?.title
        )
        // The update module takes the settings status through its silent setter, unlike the other
        // modules.
        updateModuleViewModel.setSetupStateSilently(details?.settings?.status)
    }

    // Each call launches another collection in viewModelScope, and earlier ones keep running until
    // the scope is cancelled.
    internal fun loadPelriRioInformation() {
        viewModelScope.launch {
            deviceMacs = emptyList()
            // Each result becomes a screen state (QuadeTixStateCollector); an error reaches the
            // error sink with a retry that loads again.
            setupUseCase.observeBoxInfo().collect(QuadeTixStateCollector(this@PelriRioViewModel))
        }
    }

    // Returns false when details or actions is null; an empty action list returns true, because
    // all() holds on an empty list. Example: products [DONE, DONE] give true, and [DONE, anything
    // else] gives false.
    internal fun allConnectionsDone(
        overview: DeviceOverview
    ): Boolean {
        val actions = overview.details?.actions ?: return false
        return actions.all { it.product == StepStatus.DONE }
    }

    // Asks the repository on every call; null when it has no box info.
    fun getBoxName(): String? = pelriRioRepository.getBoxInfo()?.displayHost

    fun getBoxMac(): String? = pelriRioRepository.getBoxInfo()?.macAddress

    // Telephony and e-mail registration both name a setupState; the screen reads the telephony
    // module's (null: the box offers no telephony setup).
    override val setupState: StepStatus?
        get() = telephonyModuleViewModel.setupState

    // The e-mail registration module's setupState, under its own name because setupState itself
    // returns the telephony one.
    val branoLiaSetupState: StepStatus?
        get() = branoLiaModuleViewModel.setupState

    @DrawableRes
    fun getBrandColorResId(): Int {
        // The !! requires defaultIconResIds to hold an entry for COLORED_LARGE; otherwise a model
        // without its own icon throws.
        val iconSize = DeviceIconMapper.IconSize.COLORED_LARGE
        // Models without an own icon get the default icon of this size
        return DeviceIconMapper.getIconResId(fritzDeviceModel, iconSize)
            ?: DeviceIconMapper.defaultIconResIds[iconSize]!!
    }

    // The same icon under the property name the steps read.
    @get:JvmName("brandColorResIdValue")
    val brandColorResId: Int
        get() = getBrandColorResId()

    @StringRes
    fun getInternetStatusStringRes(isInternetAvailable: Boolean): Int {
        return if (isInternetAvailable) {
            R.string.initial_box_setup_loading_internet_available
        } else {
            R.string.initial_box_setup_loading_internet_not_available
        }
    }

    // A synchronous call to the use case, made on the caller's thread.
    fun isDataCollectionEnabled(): Boolean = dataCollectionUseCase.isPelriRioDone()

    // Also synchronous, like isDataCollectionEnabled.
    fun isMeshSetSupported(): Boolean = meshSetUseCase.isMeshCapable()

    fun dialTelephoneNumber(
        context: Context,
        telephoneNumber: String,
        onSuccess: () -> Unit
    ) {
        // The dialer is started on the scope's main dispatcher; onSuccess follows a second after
        // it started.
        LaunchTelephoneDialerJob(context, telephoneNumber, onSuccess).run(viewModelScope)
    }

    // onDefaultBrowserPotentiallyMissing is passed unchanged to UrlHelper.openUrl, which decides
    // when to call it.
    fun openUrlOverCellular(
        context: Context,
        url: String,
        onSuccess: () -> Unit,
        onDefaultBrowserPotentiallyMissing: () -> Unit
    ) {
        viewModelScope.launch {
            // The cellular binding runs off the main thread and finishes before the URL is opened.
            withContext(ioDispatcher) {
                OpenUrlOverCellularJob(context).run()
            }
            UrlHelper.openUrl(
                context = context,
                url = url,
                // onSuccess runs in a new coroutine of this scope
                onSuccess = {
                    launch {
                        // Delays the caller's onSuccess through OpenUrlSuccessDelayJob instead of
                        // calling it directly.
                        OpenUrlSuccessDelayJob(onSuccess).run()
                    }
                },
                onDefaultBrowserPotentiallyMissing = onDefaultBrowserPotentiallyMissing
            )
        }
    }

    fun resetScreenState() {
        // Sets ReconfigureModulesDone, not InitialLoading, so the screen does not return to its
        // first loading state.
        screenStateFlow.value = SetupState2.ReconfigureModulesDone
    }

    fun setAllModuleSetupStatesToDone() {
        viewModelScope.launch {
            // Saving, saved or an error whose retry marks the modules done again.
            deviceStateUseCase().collect(SetupDoneStateCollector(this@PelriRioViewModel))
        }
    }

    // Connection is checked first, so isKnownBox is ignored while disconnected: (false, true)
    // gives DISCONNECTED, (true, true) gives CONNECTED_TO_UNKNOWN_WIFI, and (true, false) or
    // (true, null) gives CONNECTED_TO_KNOWN_WIFI.
    fun observeWifiConnection(context: Context) {
        initialBoxUseCase.start(context) { isConnected, isKnownBox ->
            _wifiConnectionState.value = when {
                !isConnected -> WifiState.DISCONNECTED
                isKnownBox == true -> WifiState.CONNECTED_TO_UNKNOWN_WIFI
                else -> WifiState.CONNECTED_TO_KNOWN_WIFI
            }
        }
    }

    // Stops the observer that observeWifiConnection started; the last value stays in
    // wifiConnectionState.
    fun resetWifiSettings() {
        initialBoxUseCase.stop()
    }

    // Each result updates every module's setup state; an error's retry reloads the telephony
    // configuration.
    fun updateAllModuleSetupStates() {
        // Like the other launches, repeated calls add parallel collections.
        viewModelScope.launch {
            internetUseCase.observeConnectionPairs().collect(ModuleSetupStateCollector(this@PelriRioViewModel))
        }
    }

    fun cancelWifiOperations() {
        // Only asks the observer use case to update its network fingerprint; the observer keeps
        // running.
        initialBoxUseCase.updateNetworkFingerprint()
    }

    fun updateTelephonyConfiguration() {
        viewModelScope.launch {
            // Each emitted configuration goes to TelephonyConfigCollector, which is built with
            // this view model.
            telephonyUseCase.observeConfiguration().collect(TelephonyConfigCollector(this@PelriRioViewModel))
        }
    }

    suspend fun awaitBoxConnection(
        timeout: Duration,
        startDelay: Duration = 0.seconds
    ): Boolean {
        // Both durations are cut down to whole milliseconds, so 30.seconds becomes 30000 and 1.5
        // ms becomes 1; the call suspends until the use case returns its Boolean.
        return restartUseCase(timeout.inWholeMilliseconds, startDelay.inWholeMilliseconds)
    }

    // Same conversion as awaitBoxConnection, but through the reboot use case.
    suspend fun awaitBoxReboot(timeout: Duration, startDelay: Duration = 0.seconds): Boolean {
        return telbeViaUseCase(timeout.inWholeMilliseconds, startDelay.inWholeMilliseconds)
    }

    // Same conversion, but through the restart use case.
    suspend fun awaitBoxRestart(timeout: Duration, startDelay: Duration = 0.seconds): Boolean {
        return lanUseCase(timeout.inWholeMilliseconds, startDelay.inWholeMilliseconds)
    }

    fun loadSetupConfiguration(context: Context) {
        viewModelScope.launch {
            // The Wi-Fi binding is back before the reload starts, so the reload reaches the box.
            ClearCellularBindingJob(context).run()
            // loadPelriRioInformation launches its own coroutine, so this one ends right after
            // starting the reload.
            loadPelriRioInformation()
        }
    }
}
