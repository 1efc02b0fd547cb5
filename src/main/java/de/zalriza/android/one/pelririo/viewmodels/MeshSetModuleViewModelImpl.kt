/*
 * Drives a step-by-step mesh setup for a repeater and publishes each step as one MeshSetRoute
 * StateFlow, with the mutable MeshSetConfiguration shared by all steps. The use cases are resolved
 * once from the provider. updateDeviceInfo must run first: it fills the lateinit deviceMacs,
 * resets the route to the idle route, and starts the single observer that pushes routes onto
 * meshStateHistory, which setState then passes to transitionState. Polling, Wi-Fi and restart use
 * cases report back through callbacks or flows, and each handler usually updates setupState before
 * writing the route that nextMeshSetState returns. checkBoxConnection, startGeneralLoading and
 * startAutoDetectMeshInformationPolling call one another, so a failed or unfinished step loops
 * back into general loading.
 */
package de.zalriza.android.one.pelririo.viewmodels

import analytics.AnalyticsHelper
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import navigation.transitionState
import app.mesh.config.ConnectionType2
import app.mesh.config.InitialSetupError
import app.mesh.config.MeshSetConfiguration
import app.router.info.RouterInfo
import app.router.info.RouterType
import app.tariff.ProductDetails
import app.tariff.SetupStatus2
import connection.ConnectedClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxRebootUseCase
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxRestartUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxDeviceLookupUseCase
import de.zalriza.android.branolia.pelririo.usecases.QuadeTixCompletedUseCase
import de.zalriza.android.branolia.pelririo.usecases.WaitForSmartphoneConnectedToWifiUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.AutoDetectMeshInformationPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.AutoDetectMeshStatusUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.AutoDetectPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshInformationPollingUseCase
import device.info.StepStatus
import device.info.SummaryState
import domain.RebootState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import mesh.route.HintRoute
import mesh.route.MeshSetRoute
import dalnetro.nextMeshSetState
import icons.DeviceIconMapper
import icons.DeviceIconMapper.IconSize
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.Stack
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Each step writes the next MeshSetRoute into stateFlow. The observer job records every collected
 * value on meshStateHistory.
 */
class MeshSetModuleViewModelImpl(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val errorSink: MutableSharedFlow<InitialSetupError>,
    useCaseProvider: ParameterizedComponentProvider,
) : MeshSetModuleViewModel, ViewModel() {

    /**
     * Each use case is resolved once, while the view model is constructed. The cast throws
     * ClassCastException if the provider returns an object of another type for the requested
     * class.
     */
    private val meshSetUseCase =
        useCaseProvider.provide(AutoDetectPollingUseCase::class) as AutoDetectPollingUseCase

    private val observerUseCase =
        useCaseProvider.provide(MeshInformationPollingUseCase::class) as MeshInformationPollingUseCase

    private val meshInformationUseCase = useCaseProvider.provide(
        AutoDetectMeshInformationPollingUseCase::class
    ) as AutoDetectMeshInformationPollingUseCase

    private val generalLoadingUseCase =
        useCaseProvider.provide(BoxDeviceLookupUseCase::class) as BoxDeviceLookupUseCase

    private val initialBoxUseCase =
        useCaseProvider.provide(AwaitBoxRebootUseCase::class) as AwaitBoxRebootUseCase

    private val wifiConnectionUseCase = useCaseProvider.provide(
        WaitForSmartphoneConnectedToWifiUseCase::class
    ) as WaitForSmartphoneConnectedToWifiUseCase

    /**
     * Called with a timeout in milliseconds; callers treat its Boolean result as whether the box
     * is restarting or has rebooted.
     */
    private val timeoutUseCase =
        useCaseProvider.provide(AwaitBoxRestartUseCase::class) as AwaitBoxRestartUseCase

    /**
     * Its isSetupCompleted result becomes the uplink device flag passed to nextMeshSetState in
     * startGeneralLoading.
     */
    private val internetCheckUseCase =
        useCaseProvider.provide(QuadeTixCompletedUseCase::class) as QuadeTixCompletedUseCase

    private val repeaterConnectionUseCase =
        useCaseProvider.provide(AutoDetectMeshStatusUseCase::class) as AutoDetectMeshStatusUseCase

    /**
     * One mutable configuration object shared by every step. meshSetSetupState returns this same
     * instance, so a write through either property is seen through both.
     */
    val setupState = MeshSetConfiguration()
    override val meshSetSetupState: MeshSetConfiguration get() = setupState
    private lateinit var connectedTo: ConnectedClient
    /**
     * Read by checkBoxConnection. Reading it before updateDeviceInfo has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceMacs: List<String>

    /**
     * Holds the single collector launched in updateDeviceInfo. It is checked there so that a
     * repeated call does not start a second collector.
     */
    private var meshSetModuleStateObserverJob: Job? = null
    /**
     * Every step writes here, and outside callers get the read-only view through getMeshSetState.
     * A StateFlow drops a write equal to its current value and may conflate rapid writes, so a
     * collector can miss an intermediate route.
     */
    internal val stateFlow = MutableStateFlow<MeshSetRoute>(MeshSetRoute.StatusUnknown)
    /**
     * Filled only by the observer job. It is read by transitionState in setState.
     */
    override val meshStateHistory: Stack<MeshSetRoute> = Stack()
    private val state: StateFlow<MeshSetRoute> = stateFlow
    /**
     * Nullable. Null and empty both make reconnect skip polling and make isConnected2 false, and
     * startAutoDetectMeshInformationPolling throws on either.
     */
    override var internetConnections: List<ProductDetails>? = emptyList()

    override fun getMeshSetState(): StateFlow<MeshSetRoute> = state

    /**
     * The route used as the reset value in updateDeviceInfo and as the fallback when setState gets
     * no transition.
     */
    private fun getIdleState(): MeshSetRoute {
        return MeshSetRoute.OneByOne
    }

    override fun clearErrors() {
        // The current route is captured before the write so that the log names the route the
        // change started from. nextMeshSetState receives the same value, because state and
        // stateFlow are one flow.
        stateFlow.value.let { currentState ->
            stateFlow.value =
                nextMeshSetState(
                    currentModuleState = getMeshSetState().value
                ).also { newState ->
                    Logger.info(
                        TAG,
                        "${currentState.route} has triggered a simple module state change to $newState.",
                    )
                }
        }
    }

    override suspend fun checkBoxConnection(
            context: Context,
    ) {
        // Runs the lookup on a new IO scope with the MACs stored by updateDeviceInfo, so that
        // method must have run before this one.
        val rebootState = generalLoadingUseCase.lookupBoxDevice(
            context = context,
            scope = CoroutineScope(ioDispatcher),
            deviceMacs = this.deviceMacs
        )
        Logger.info(TAG, "Result was found or timeout is up - result: $rebootState")

        // Three reboot outcomes count as success and continue with general loading, passing true
        // so that it first waits for a delayed repeater restart. Every other RebootState goes to
        // the mesh information polling with its 60-second limit.
        when (rebootState) {
            RebootState.NOT_REBOOTING_MESHED,
            RebootState.REBOOTING_NEVER_FOUND,
            RebootState.REBOOTING_FOUND_AND_LOST -> {
                Logger.info(TAG, "startLoadingWithReboot - success - continue with generalLoading")
                startGeneralLoading(context, true)
            }

            else -> {
                Logger.info(TAG, "startLoadingWithReboot - failure - continue with some error handling")
                startAutoDetectMeshInformationPolling(context)
            }
        }
    }

    override fun setState(targetState: MeshSetRoute?) {

        // transitionState derives the next route from the history, the requested target and the
        // current route. A null result resets the flow to the idle route instead.
        transitionState(meshStateHistory, targetState, stateFlow.value)?.let { newState ->
            stateFlow.value = newState

            // The transition result is published first and then replaced, so each call makes two
            // writes. The hint itself is used only when the transition lands on GeneralLoading and
            // the target is one of the two uplink selection hints; it is then copied with the
            // stored uplink type preselected. In every other case nextMeshSetState picks the
            // follow-up route.
            val updatedState = when (newState) {
                is MeshSetRoute.GeneralLoading ->
                    when (targetState) {
                        is HintRoute.UplinkSelectionRequiredRoute.AllOptionsSelectable -> {
                            // Clears any earlier connection type whenever an uplink selection hint
                            // is shown; setConnectionType sets it again.
                            setupState.connectionType = null
                            targetState.copy(preSelectedUplinkType = setupState.uplinkType)
                        }

                        is HintRoute.UplinkSelectionRequiredRoute.OntAndRouterSelectable -> {
                            setupState.connectionType = null
                            targetState.copy(preSelectedUplinkType = setupState.uplinkType)
                        }

                        else -> {
                            nextMeshSetState()
                        }
                    }
                else ->
                    nextMeshSetState()
            }
            stateFlow.value = updatedState
        } ?: run {
            stateFlow.value = getIdleState()
        }
    }

    override fun updateDeviceInfo(
        internetConnections: List<ProductDetails>?,
        meshInformation: RouterInfo?,
        deviceInformation: SummaryState?,
        deviceMacs: List<String>,
        connectedTo: ConnectedClient?,
    ) {
        Logger.info(
            TAG,
            """MeshSetModuleViewModel will be initialized with
                      | internetConnections: $internetConnections,
                      | meshInformation: $meshInformation,
                      | deviceInformation: $deviceInformation,
                      | deviceMacs: $deviceMacs,
                      | connectedTo: $connectedTo,
                  """.trimMargin()
        )

        // Resetting first means each call restarts the flow from the idle route, whether or not an
        // observer is already running.
        stateFlow.value = getIdleState()
        this.connectedTo = connectedTo ?: ConnectedClient.FRITZ_BOX

        // setupState and the view model's own internetConnections receive the same list. Later
        // steps such as reconnect replace the view model copy and update setupState field by
        // field.
        setupState.update(meshInformation, deviceInformation, internetConnections)
        this@MeshSetModuleViewModelImpl.internetConnections = internetConnections

        this.deviceMacs = deviceMacs

        // At most one observer runs at a time. A second collector would push every state onto
        // meshStateHistory twice.
        if (meshSetModuleStateObserverJob?.isActive != true) {
            meshSetModuleStateObserverJob = viewModelScope.launch {
                // StateFlow delivers its current value to a new collector, so the idle state set
                // above is the first entry pushed onto meshStateHistory.
                getMeshSetState().collect { stateValue ->
                    meshStateHistory.add(stateValue)
                    Logger.info(
                        TAG,
                        "current flow is ${with(MeshSetRoute.StatusUnknown) { stateValue.describeFlow() }} with state $stateValue",
                    )
                }
            }
        }
    }

    override fun refreshConnections() {
        viewModelScope.launch(ioDispatcher) {
            // Polls mesh information on viewModelScope; the launch on ioDispatcher only starts the
            // polling.
            observerUseCase.startPolling(viewModelScope) { pollingResult ->
                when (pollingResult) {
                    is DomainResult.SuccessResult -> {
                        // Every success stores the new mesh information, but the route advances
                        // only once the box reports itself as a secondary mesh repeater. Polling
                        // is stopped before the next route is computed, so it ends once that role
                        // is reached.
                        setupState.meshInformation = pollingResult.data
                        setupState.meshInformation?.let { meshInfo ->
                            if (meshInfo.isSecondaryMeshRepeater()) {
                                refreshMeshState()
                                stateFlow.value = nextMeshSetState()
                            }
                        }
                    }
                    is DomainResult.ErrorResult -> {
                        // Any error also stops the polling and advances the route, without waiting
                        // for the repeater role.
                        refreshMeshState()
                        stateFlow.value = nextMeshSetState()
                    }
                    is DomainResult.LoadingResult -> {
                        // silent
                    }
                }
            }
        }
    }

    override fun openApp(context: Context) {
        viewModelScope.launch {
            // Passes 5000 ms to the Wi-Fi use case and handles every emitted value. A false value
            // leaves the route untouched.
            wifiConnectionUseCase(context, 5.seconds.inWholeMilliseconds).collect { isConnected ->
                if (isConnected) {

                    // Waits two seconds after Wi-Fi is reported, then asks with a 10000 ms timeout
                    // whether the box is restarting.
                    delay(2.seconds)
                    val isRestarting = timeoutUseCase(
                        10.seconds.inWholeMilliseconds
                    )

                    if (isRestarting) {
                        // A restart advances the route at once, without checking the mesh status.
                        stateFlow.value = nextMeshSetState()
                    } else {
                        // Otherwise every mesh status result moves the route. An error is logged
                        // to analytics and gives repeaterFound = false, a success gives
                        // repeaterFound = true, and loading results change nothing. This collect
                        // runs inside the Wi-Fi collect, so the next Wi-Fi value is handled only
                        // after it returns.
                        repeaterConnectionUseCase.observeMeshStatus().collect { meshStatus ->
                            when (meshStatus) {
                                is DomainResult.ErrorResult -> {
                                    AnalyticsHelper.logException(meshStatus.exception)
                                    stateFlow.value = nextMeshSetState(
                                        connectedToWifi = isConnected,
                                        repeaterFound = false
                                    )
                                }
                                is DomainResult.SuccessResult -> {
                                    stateFlow.value = nextMeshSetState(
                                        connectedToWifi = isConnected,
                                        repeaterFound = true
                                    )
                                }
                                is DomainResult.LoadingResult -> {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun reconnect() {
        viewModelScope.launch(ioDispatcher) {
            // Polling is not started when internetConnections is null or empty, or when its first
            // tariffUid is null.
            val tariffUid = internetConnections?.firstOrNull()?.tariffUid ?: run {
                Logger.warn(TAG, "reconnect - no tariffUid available, polling not started")
                return@launch
            }
            // Polls with the first product's tariffUid. The callback acts on a success only when
            // its setup status is ONGOING; other statuses are ignored.
            meshSetUseCase.startPolling(
                internetConnectionUid = tariffUid,
                coroutineScope = viewModelScope
            ) { apiResult ->
                when (apiResult) {
                    is DomainResult.SuccessResult -> {
                        if (apiResult.data.setupStatus == SetupStatus2.ONGOING) {
                            // The polled product replaces the whole list. The three setupState
                            // updates below all read that one-element list, so they must follow
                            // this assignment.
                            internetConnections = listOf(apiResult.data)
                            setupState.updateConnectionInfo(internetConnections)
                            setupState.updateTariffUid(internetConnections)
                            setupState.updateUsesIpClient(internetConnections)
                            retryPendingStates()
                        }
                    }

                    is DomainResult.ErrorResult -> {
                        // Socket errors are handled like an ONGOING success and only settle the
                        // pending hint. Any other exception goes to errorSink, and its retry
                        // action runs reconnect again from the start.
                        if (apiResult.exception is SocketException
                            || apiResult.exception is SocketTimeoutException) {
                            // Socket errors retrigger the pending states
                            retryPendingStates()
                        } else {
                            viewModelScope.launch {
                                errorSink.emit(InitialSetupError(
                                    apiResult.exception, isInternetConfigurationDone = false, canReEnterData = false,
                                    actionToRetry = { reconnect() }))
                            }
                        }
                    }

                    is DomainResult.LoadingResult -> {
                        // ignore
                    }
                }
            }
        }
    }

    override fun cancelLoading() {
        // Stops only the auto-detect polling started by reconnect. The polling started in
        // refreshConnections is stopped by refreshMeshState instead.
        meshSetUseCase.stopPolling()
    }

    /**
     * True only when the last product's product field equals StepStatus.DONE. A null list, an
     * empty list or any other value gives false. This reads the last element, whereas reconnect
     * reads the first, which matters once the list holds more than one entry.
     */
    override val isConnected2: Boolean get() {
        return internetConnections?.lastOrNull()?.let { product ->
            product.product == StepStatus.DONE
        } ?: false
    }

    /**
     * Marks a pending connection hint as retried and stops the auto-detect polling.
     */
    private fun retryPendingStates() {
        state.value.let {
            // UserShouldPressButtonOnRepeater keeps its route, and only the polling stops. The
            // three ConnectToUplinkRoute hints are republished with autoDetectRunning = true
            // before polling stops. Any other route leaves both the route and the polling running,
            // so reconnect keeps receiving callbacks.
            when {
                it is HintRoute.UserShouldPressButtonOnRepeater -> {
                    meshSetUseCase.stopPolling()
                }

                it is HintRoute.ConnectToUplinkRoute.ConnectToTelbeViaViaLan -> {
                    stateFlow.value = it.copy(autoDetectRunning = true)
                    meshSetUseCase.stopPolling()
                }

                it is HintRoute.ConnectToUplinkRoute.ConnectToOnt -> {
                    stateFlow.value = it.copy(autoDetectRunning = true)
                    meshSetUseCase.stopPolling()
                }

                it is HintRoute.ConnectToUplinkRoute.ConnectToRouter -> {
                    stateFlow.value = it.copy(autoDetectRunning = true)
                    meshSetUseCase.stopPolling()
                }

                else -> {
                    // silent
                }
            }
        }
    }

    /**
     * Stops the mesh information polling started in refreshConnections; the route is not changed.
     */
    fun refreshMeshState() {
        observerUseCase.stopPolling()
    }

    /**
     * Waits for the smartphone's Wi-Fi connection and a restart of the box, then either
     * polls the mesh information or checks whether the internet setup has completed.
     */
    override suspend fun startGeneralLoading(
            context: Context,
            expectedLazyRestartAfterAutoDetect: Boolean,
    ) {
        // With the flag set, a 25-second wait comes before the Wi-Fi check, and the first restart
        // timeout grows from 120 to 155 seconds.
        if (expectedLazyRestartAfterAutoDetect) {
            Logger.info(TAG, "startGeneralLoading - wait for 25 seconds if the repeater reboots")
            delay(25.seconds)
        }
        // Each Wi-Fi value is handled in turn. Without Wi-Fi, only connectedToWifi = false is
        // passed on, and no restart check runs.
        wifiConnectionUseCase(context, 5.seconds.inWholeMilliseconds).collect { isWifiConnected ->

            Logger.info(
                TAG,
                "startGeneralLoading - collect isSmartphoneConnectedToWifiPollingUseCase - isWifiConnected: $isWifiConnected"
            )

            if (!isWifiConnected) {
                stateFlow.value =
                    nextMeshSetState(
                        connectedToWifi = isWifiConnected
                    )
            } else {

                Logger.warn(TAG, "startGeneralLoading - delay(2000)")
                delay(2.seconds)
                // Example: with the flag true the first check gets 155000 ms, otherwise 120000 ms.
                // The second check always gets 180000 ms.
                val timeout = if (expectedLazyRestartAfterAutoDetect) 155.seconds else 2.minutes
                val isRestarting = timeoutUseCase(
                    timeout.inWholeMilliseconds
                )

                // A positive first check is followed by a second one, and only when both are true
                // does the flow move on to the mesh information polling. A negative result at
                // either check ends with repeaterFound = false and the uplink device flag set from
                // whether the internet setup has completed.
                if (isRestarting) {
                    Logger.warn(TAG, "startGeneralLoading - delay(2000)")
                    delay(2.seconds)
                    val isRebooted =
                        timeoutUseCase(3.minutes.inWholeMilliseconds)
                    if (isRebooted) {
                        // Nests the 60-second polling inside this collect. That polling may call
                        // startGeneralLoading again, so the two methods can recurse.
                        startAutoDetectMeshInformationPolling(context)
                    } else {
                        val didFinishSetup = internetCheckUseCase.isSetupCompleted()
                        stateFlow.value = nextMeshSetState(
                            repeaterFound = false,
                            fritzUplinkDeviceFound = didFinishSetup
                        )
                    }
                } else {
                    val didFinishSetup = internetCheckUseCase.isSetupCompleted()
                    stateFlow.value = nextMeshSetState(
                        repeaterFound = false,
                        fritzUplinkDeviceFound = didFinishSetup
                    )
                }
            }
        }
    }

    /**
     * Polls the mesh information for up to 60 seconds; errors, timeouts and ongoing
     * setups retrigger the general loading.
     */
    private suspend fun startAutoDetectMeshInformationPolling(context: Context) {
        val prefixTag = "startAutoDetectMeshInformationPolling"
        withContext(ioDispatcher) {
            // Everything inside this block counts against the same 60 seconds, including any
            // nested startGeneralLoading. When time runs out, the block is cancelled and result is
            // null. If the flow completes earlier, result is Unit and no retry follows.
            val result = withTimeoutOrNull(timeout = 60.seconds) {
                // Throws IllegalStateException when internetConnections is null or empty, or when
                // its first tariffUid is null.
                meshInformationUseCase.observeMeshInformation(
                    checkNotNull(internetConnections?.firstOrNull()?.tariffUid)
                ).collect { apiResult ->
                        when (apiResult) {
                            is DomainResult.SuccessResult -> {
                                // Each success carries a pair: the product first and the mesh
                                // information second.
                                val internetData = apiResult.data.first
                                val meshInfo = apiResult.data.second

                                // setupState is updated before the status is checked, so even an
                                // ONGOING result leaves the newest product and mesh information
                                // stored.
                                setupState.updateConnectionInfo(listOf(internetData))
                                if (internetData.location != null) {
                                    setupState.setTariffUid(checkNotNull(internetData.location))
                                }
                                setupState.meshInformation = meshInfo
                                // ONGOING loops back into general loading. Any other status
                                // replaces internetConnections with this single product and
                                // advances the route.
                                when (internetData.setupStatus) {
                                    SetupStatus2.ONGOING -> {
                                        Logger.debug(
                                            TAG,
                                            "$prefixTag - Internet Status is still ${internetData.setupStatus}. Retriggering General Loading..."
                                        )
                                        startGeneralLoading(context)
                                    }

                                    else -> {
                                        this@MeshSetModuleViewModelImpl.internetConnections =
                                            listOf(internetData)
                                        stateFlow.value =
                                            nextMeshSetState()
                                    }
                                }
                            }

                            is DomainResult.ErrorResult -> {
                                Logger.warn(
                                    TAG,
                                    "$prefixTag - ApiResult is Error ${apiResult.exception.message}. Retriggering General Loading..."
                                )
                                // Errors loop back the same way as an ONGOING status, and loading
                                // results are ignored.
                                startGeneralLoading(context)
                            }

                            is DomainResult.LoadingResult -> {
                                // loading
                            }
                        }
                    }
                }
            // Only a timeout reaches this branch with null. The retry then runs outside the
            // 60-second limit.
            if (result == null) {
                Logger.debug(
                    TAG,
                    "$prefixTag - Timeout triggered. Retrying General Loading..."
                )
                startGeneralLoading(context)
            }
        }
    }

    override fun setMeshInformation(type: RouterType?) {
        Logger.info(
            TAG, "set MeshRepeater-InternetAccess-Type: $type"
        )
        // The chosen uplink type is later offered as the preselected option in setState and is
        // used by getRetryCount to pick an icon.
        setupState.uplinkType = type
        stateFlow.value =
            nextMeshSetState()
    }

    override fun getRetryCount(): Int {
        // Returns a drawable resource id. THIRD_PARTY_ROUTER gets a generic router icon, and the
        // second listed type gets an icon matched to the mesh product name. Any other uplinkType,
        // or a name with no matching icon, falls back to the default large colored icon. getValue
        // throws if defaultIconResIds has no COLORED_LARGE entry.
        return when (setupState.uplinkType) {
            RouterType.THIRD_PARTY_ROUTER -> DeviceIconMapper.getIconResId("ROUTER", IconSize.COLORED_LARGE)
            RouterType.FRITZ_BOX -> DeviceIconMapper.getIconResId(setupState.meshInformation?.deviceInfo?.productName, IconSize.COLORED_LARGE)
            else -> null
        } ?: DeviceIconMapper.defaultIconResIds.getValue(IconSize.COLORED_LARGE)
    }

    override fun setConnectionType(type: ConnectionType2?) {
        Logger.info(
            TAG, "set MeshRepeater-To-Telbevia-Connection-Type: $type"
        )
        // Stored on the shared configuration. setState clears it again whenever an uplink
        // selection hint is shown.
        setupState.connectionType = type
        stateFlow.value =
            nextMeshSetState()
    }

    /**
     * Gets the product name of the primary device from the mesh information,
     * falling back to the FRITZ!Box 7590 AX if it is missing or blank.
     */
    override fun getPrimaryDeviceName(): String {
        val meshDeviceName = setupState.meshInformation?.deviceInfo?.productName
        // A null, empty or whitespace-only name takes the fallback.
        if (meshDeviceName.isNullOrBlank()) {
            Logger.warn(
                TAG,
                "ModelName of primary in mesh configuration is NULL - defaulting to 7590 AX."
            )
            return "FRITZ!Box 7590 AX"
        }
        return setupState.meshInformation?.deviceInfo?.productName!!
    }

    companion object {
        private const val TAG = "MeshSetModuleViewModel"
    }
}
