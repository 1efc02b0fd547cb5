/*
 * Drives a Wi-Fi setup module as a StateFlow of routes that a UI collects and that the public
 * methods replace. applySetup must run first: it fills the lateinit original credentials and
 * client type, resolves the first route and starts one collector that pushes every emitted route
 * onto wifiStateHistory. Most other methods step the flow with nextWifiFlowState, while
 * transitionTo uses the recorded history to go back. restartOnTimeout and restartTimeoutHandler
 * turn DomainResult flows from use cases into load states inside save routes, and they forward
 * errors to errorSink.
 */
package de.zalriza.android.one.pelririo.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.wifi.ApplyWifiConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.MarkWifiConfigurationAsCompleteUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.ObserveWifiConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.WaitForBoxRestartUseCase
import de.zalriza.efa.api.exceptions.RestException
import connection.ConnectedClient
import app.mesh.config.InitialSetupError
import history.findPreviousState
import app.setup4.hashSecret
import java.util.Stack
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import device.info.StepStatus
import app.router.info.RouterType
import app.wifi.module.WifiModuleRoute as WifiModuleState
import app.wifi.module.WifiModuleRoute.EndOfModuleRoute
import app.wifi.module.WifiModuleRoute.LoadState.ErrorState
import app.wifi.module.WifiModuleRoute.LoadState.ProgressState
import app.wifi.module.WifiModuleRoute.LoadState.SuccessState
import app.wifi.module.WifiModuleRoute.WifiCredentialsRoute.CredentialsInputPage
import app.wifi.module.WifiModuleRoute.WifiCredentialsRoute.SaveCredentialsPage
import app.wifi.module.WifiModuleRoute.WifiStepRoute.CablingSelectionRoute
import app.wifi.module.WifiModuleRoute.WifiStepRoute.SaveCredentialsRoute
import app.wifi.module.WifiModuleRoute.SaveWifiCredentialsCrossState
import app.wifi.module.WifiModuleRoute.StatusUnknownRoute
import app.wifi.flow.getFlowName
import app.wifi.flow.nextWifiFlowState

/**
 * Log tag passed to every Logger call in this class.
 */
private const val TAG = "WifiModuleViewModelImpl"

class WifiModuleViewModelImpl(
    useCaseProvider: ParameterizedComponentProvider,
    private val errorSink: MutableSharedFlow<InitialSetupError>
) : ViewModel(), PelriRioViewModel2 {

    /**
     * Read and written through wifiSetupState; restartTimeoutHandler sets it to DONE.
     */
    private var currentSetupState: StepStatus? = null
    /**
     * Set only in applySetup, so reading ssid or password before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var originalSsid: String
    private lateinit var originalPassword: String
    /**
     * Both stay null until updateWifiCredentials runs; isAvmDataCollectionEnabled compares them
     * with the originals.
     */
    private var selectedSsid: String? = null
    private var selectedPassword: String? = null
    /**
     * Backs isIpClientMode, while ipClientMode below backs isLanReachable.
     */
    private var useLan = false
    private var ipClientMode = false
    private var uplinkType: RouterType? = null
    /**
     * Lets repeated applySetup calls keep a single history collector.
     */
    private var wifiModuleStateObserverJob: Job? = null
    private lateinit var connectedToDeviceType: ConnectedClient
    /**
     * Compared against 2 in isConnected and isUplinkReady.
     */
    private var lanPortAmount: Int = 0

    // The repeater's ip-client paths only: taken when first used.
    private val wifiSaveUseCase: ApplyWifiConfigurationUseCase by lazy {
        useCaseProvider.provide(ApplyWifiConfigurationUseCase::class) }
    private val wifiRestartUseCase: WaitForBoxRestartUseCase by lazy {
        useCaseProvider.provide(WaitForBoxRestartUseCase::class) }
    /**
     * Unlike the lazy use cases above, these two are provided when the view model is constructed.
     */
    private val wifiSaveFlowUseCase: ObserveWifiConfigurationUseCase =
        useCaseProvider.provide(ObserveWifiConfigurationUseCase::class)
    private val wifiSetupUseCase: MarkWifiConfigurationAsCompleteUseCase =
        useCaseProvider.provide(MarkWifiConfigurationAsCompleteUseCase::class)

    /**
     * Holds StatusUnknownRoute until applySetup resolves a real route.
     */
    private val stateFlow: MutableStateFlow<WifiModuleState> =
        MutableStateFlow(StatusUnknownRoute)

    override val states: StateFlow<WifiModuleState> = stateFlow

    /**
     * Filled only by the collector started in applySetup; because StateFlow conflates, repeated
     * equal values and values replaced before collection never reach it.
     */
    override val wifiStateHistory: Stack<WifiModuleState> = Stack<WifiModuleState>()

    /**
     * Chooses one of three flows: LAN reachable with changed credentials applies them; LAN
     * unreachable observes the configuration whether or not anything changed; LAN reachable with
     * unchanged credentials waits for the restart.
     */
    override fun restartOnTimeout(onRestartTimeout: () -> Unit) {
        viewModelScope.launch {
            try {
                // The !! operators below need updateWifiCredentials to have set both values and
                // throw NullPointerException otherwise.
                if (isLanReachable && this@WifiModuleViewModelImpl.isAvmDataCollectionEnabled) {
                    // LAN reachable and credentials changed: apply the new configuration
                    wifiSaveUseCase.applyConfiguration(
                        deviceName!!,
                        wifiPassword!!,
                        isAvmDataCollectionEnabled,
                        onRestartTimeout
                    ).collect { result: DomainResult<Unit> ->
                        val saveState = when (result) {
                            is LoadingResult -> {
                                ProgressState
                            }

                            is ErrorResult -> {
                                // The error goes to errorSink before the route changes; emit can
                                // suspend until collectors of the shared flow take it.
                                errorSink.emit(InitialSetupError(result.exception, true, true))
                                ErrorState(true)
                            }

                            is SuccessResult -> {
                                // Keeps the progress state for 8000 ms before success is shown.
                                delay(8000)
                                val response: Unit = result.data
                                SuccessState(response)
                            }
                        }
                        // Each result replaces the whole route with a fresh SaveCredentialsRoute.
                        stateFlow.value = SaveCredentialsRoute(saveState)
                    }

                } else if (!isLanReachable) {
                    // LAN not reachable: observe the configuration
                    wifiSaveFlowUseCase.observeConfiguration(
                        deviceName!!,
                        wifiPassword!!,
                        isAvmDataCollectionEnabled,
                        onRestartTimeout
                    ).collect { result: DomainResult<Unit> ->
                        val saveState = when (result) {
                            is LoadingResult -> {
                                ProgressState
                            }

                            is ErrorResult -> {
                                errorSink.emit(InitialSetupError(result.exception, true, true))
                                ErrorState(true)
                            }

                            is SuccessResult -> {
                                val response: Unit = result.data
                                SuccessState(response)
                            }
                        }

                        // The cast needs the current route to be a SaveWifiCredentialsCrossState,
                        // otherwise it throws ClassCastException, which the RestException handler
                        // does not catch.
                        val typedRoute = stateFlow.value as SaveWifiCredentialsCrossState
                        stateFlow.value = when (typedRoute) {
                            is SaveCredentialsPage -> {
                                // copy keeps the route's other fields and swaps only its load
                                // state.
                                typedRoute.copy(type = saveState)
                            }

                            is SaveCredentialsRoute -> {
                                typedRoute.copy(type = saveState)
                            }

                            else -> {
                                // Any other implementation of the cross state stops collection
                                // with this exception.
                                throw IllegalArgumentException("WifiModuleViewModelImpl wanted to update unknown SaveWifiCredentialsCrossState for $typedRoute state.")
                            }
                        }
                    }
                } else {
                    // LAN reachable, credentials unchanged: wait for the restart
                    wifiRestartUseCase.awaitRestart(onRestartTimeout, 20000L).collect { result: DomainResult<Unit> ->
                        val saveState = when (result) {
                            is LoadingResult -> {
                                ProgressState
                            }

                            is ErrorResult -> {
                                errorSink.emit(InitialSetupError(result.exception, true, true))
                                ErrorState(true)
                            }

                            is SuccessResult -> {
                                delay(8000)
                                val newStatus: Unit = result.data

                                SuccessState(newStatus)
                            }
                        }
                        stateFlow.value = SaveCredentialsRoute(saveState)
                    }
                }
            } catch (restException: RestException) {
                // REST failures are ignored here
            }
        }
    }

    override val ssid: String
        get() = originalSsid

    override var wifiSetupState: StepStatus?
        get() = currentSetupState
        set(setupState) {
        this.currentSetupState = setupState
    }

    override fun transitionTo(targetState: WifiModuleState) {
        // Looks up a previous route in the recorded history from the target and the current route.
        val previousState = wifiStateHistory.findPreviousState(targetState, stateFlow.value)
        if (previousState != null) {
            // The found route is set first so that nextWifiFlowState, called next, computes from
            // it; collectors may only see the second value.
            stateFlow.value = previousState
            stateFlow.value = nextWifiFlowState()
        } else {
            // With no earlier route the module restarts at its entry route; before applySetup this
            // throws on the lateinit client type.
            stateFlow.value = resolveTargetState()
        }
    }

    override fun changeTargetState(targetState: WifiModuleState?) {
        // A null target leaves the route unchanged.
        if (targetState != null) stateFlow.value = targetState
    }

    override fun resetState() {
        stateFlow.value = nextWifiFlowState()
    }

    override fun isConnected(): Boolean {
        // Example: with 1 LAN port and LAN enabled this is true; with 2 ports it is false, and
        // isUplinkReady is true instead.
        return lanPortAmount < 2 && isIpClientMode
    }

    override fun setLanEnabled(useLan: Boolean) {
        this.useLan = useLan
    }

    override val password: String
        get() = originalPassword

    override fun startSetup() {
        val current = stateFlow.value
        val nextState = nextWifiFlowState()
        Logger.log(TAG, "${current.describe()} has triggered a simple module state change to $nextState.")
        stateFlow.value = nextState
    }

    override val deviceName: String?
        get() = selectedSsid

    override fun finishSetup() {
        // The result is stored as ipClientMode, so it becomes the value of isLanReachable.
        ipClientMode = isConnected()
        do {
            val currentState = stateFlow.value
            // nextWifiFlowState is recomputed on each pass, and compareAndSet retries if the route
            // changed between the read and the write.
            val newState = nextWifiFlowState()
        } while (!stateFlow.compareAndSet(currentState, newState))
    }

    override fun applySetup(
        setupState: StepStatus?,
        password: String,
        ssid: String,
        connectedTo: ConnectedClient?,
        uplinkType: RouterType?,
        lanPortAmount: Int
    ) {
        // The SSID and password are logged only through hashSecret.
        Logger.log(
            TAG,
            """WifiModuleViewModel will be initialized with
                      | setupState: $setupState,
                      | ssid: ${ssid.hashSecret()},
                      | password: ${password.hashSecret()},
                      | connectedTo: $connectedTo,
                      | uplinkType: $uplinkType,
                      | lanPortAmount: $lanPortAmount,
                  """.trimMargin()
        )
        this.currentSetupState = setupState
        this.originalSsid = ssid
        this.originalPassword = password
        this.lanPortAmount = lanPortAmount
        // A null client falls back to the enum's default client constant, so resolveTargetState
        // always reaches a credentials page in that case.
        connectedToDeviceType = connectedTo ?: ConnectedClient.FRITZ_BOX
        this.uplinkType = uplinkType
        // StateFlow replays its current value, so the collector started below records this route
        // as its first history entry.
        stateFlow.value = resolveTargetState()
        // Later calls reset fields and the route but keep the collector that is already running.
        if (wifiModuleStateObserverJob?.isActive == true) return
        wifiModuleStateObserverJob = viewModelScope.launch {
            states.collect { route ->
                wifiStateHistory.add(route)
                Logger.log(TAG, "current flow is ${route.getFlowName()} with state is $route")
            }
        }
    }

    /**
     * True when at least two LAN ports are available and LAN is used.
     */
    override val isUplinkReady: Boolean
        get() = lanPortAmount >= 2 && isIpClientMode

    override fun updateWifiCredentials(newSsid: String, newPassword: String) {
        selectedSsid = newSsid
        selectedPassword = newPassword
        stateFlow.value = nextWifiFlowState()
    }

    override val selectedUplinkType: RouterType?
        get() = uplinkType

    override val wifiPassword: String?
        get() = selectedPassword

    /**
     * True only if the user changed the Wi-Fi settings.
     */
    override val isAvmDataCollectionEnabled: Boolean
        get() {
            // Example: original SSID "A", selected "A" and the same password give false; a new
            // password gives true; a null selection on one side counts as changed.
            if (deviceName == null && wifiPassword == null) return false
            return deviceName != ssid || wifiPassword != password
        }

    override val isIpClientMode: Boolean
        get() = useLan

    override val isLanReachable: Boolean
        get() = ipClientMode

    override fun setIpClientMode(isIpClientMode: Boolean) {
        this.ipClientMode = isIpClientMode
        stateFlow.value = nextWifiFlowState()
    }

    /**
     * Only SuccessResult has an effect: it marks the step DONE and ends the module, while loading
     * and error results are ignored.
     */
    override fun restartTimeoutHandler(onRestartTimeout: () -> Unit) {
        viewModelScope.launch {
            wifiSetupUseCase.markAsComplete(onRestartTimeout)
                .collect { result: DomainResult<Unit> ->
                    if (result is SuccessResult) {
                        currentSetupState = StepStatus.DONE
                        stateFlow.value = EndOfModuleRoute
                    }
                }
        }
    }

    /**
     * The checks run in order: the default client type or an ONT uplink opens credential input
     * prefilled with the original values, a repeater or mesh set opens cabling selection, and any
     * other client type throws.
     */
    private fun resolveTargetState(): WifiModuleState =
        if (connectedToDeviceType == ConnectedClient.FRITZ_BOX || selectedUplinkType == RouterType.ONT) {
            CredentialsInputPage(ssid, password)
        } else if (connectedToDeviceType == ConnectedClient.REPEATER || connectedToDeviceType == ConnectedClient.MESH_SET) {
            CablingSelectionRoute
        } else {
            throw NullPointerException("connectedToDeviceType ($connectedToDeviceType) and selectedUplinkType ($selectedUplinkType) should both not be null at this point!")
        }

    companion object
}
