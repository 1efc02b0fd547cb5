package de.zalriza.android.one.pelririo.viewmodels

import android.content.Context
import app.internet2.InternetRoute
import app.pelririo.ltestate.AccessType as ConnectionType2
import app.mesh.config.AntennaConfiguration
import app.mesh.config.CableProvider
import app.mesh.config.ConnectionProtocol
import app.mesh.config.CustomizationMode
import app.mesh.config.InternetConfiguration
import app.mesh.config.MobileConfigurationImpl
import app.router.info.RouterInfo
import app.router.info.RouterType
import app.tariff.AccessType
import app.tariff.FiberLineType
import app.tariff.ManagedNetworkConfig
import app.tariff.ProductDetails
import app.tariff.Tariff
import app.tariff.TariffCatalog
import device.info.StepStatus
import device.info.SummaryState
import domain.ConnectionMode
import kotlinx.coroutines.flow.StateFlow
import java.util.Stack

/**
 * Contract for the internet setup step. The current route is exposed both as a StateFlow and as a
 * Stack history, so navigation can be observed and traced back.
 */
interface PelriRioViewModel3 {
    fun startConnectionTest(onRestartTimeout: () -> Unit)

    fun startInternetSetup()

    fun setProviders(providers: List<TariffCatalog>)

    fun selectGalmeRex(
        galmeRex: TariffCatalog,
        friendlyName: String?,
    )

    fun selectFederalState(
        federalState: CableProvider,
    )

    fun selectCableActivationType(selectedCableActivationType: ConnectionMode)

    fun setPuk(puk: String)

    fun setPin(pin: String)

    fun unlockSim(onRestartTimeout: () -> Unit)

    fun saveMobileConfiguration(onRestartTimeout: () -> Unit)

    fun setNewPin(pin: String)

    fun changePin(onRestartTimeout: () -> Unit)

    fun setPhoneNumber(
        cellPhoneNumber: String,
        areaCode: String,
    )

    fun savePhoneNumber(onRestartTimeout: () -> Unit)

    fun updatePuk(puk: String)

    fun unlockWithPuk(onRestartTimeout: () -> Unit)

    fun saveApnSettings(onRestartTimeout: () -> Unit)

    fun saveVlanSettings(onRestartTimeout: () -> Unit)

    fun requestApnList()

    fun selectApnType(selectedApnType: CustomizationMode)

    fun selectApnName(selectedApnName: String)

    fun confirmApnSelection()

    fun completeInternetSetup(
        onRestartTimeout: () -> Unit,
        onFinishCallback: () -> Unit,
    )

    fun skipTariffSelection()

    fun setTariffName(tariffName: String)

    fun confirmTariff()

    fun saveTariff(onRestartTimeout: () -> Unit)

    fun selectMobileConnection(internetConnectionUid: String)

    fun skipVlanSettings()

    /**
     * The VLAN id, priority and auto flag are nullable so a caller can leave them unset.
     */
    fun setVlanSettings(
        shouldEnableVlan: Boolean,
        vlanId: Int?,
        vlanPriority: Int?,
        useAutoVlan: Boolean?,
    )

    fun selectAuthOption(selectedAuthOption: ConnectionProtocol)

    fun setProviderCredentials(providerAuthenticationCredentials: ManagedNetworkConfig)

    fun retryConnectionCheck()

    fun skipMobileSetup()

    fun selectApnOption(selection: ConnectionType2)

    fun skipSimUnlock()

    fun getMobileConfiguration(): MobileConfigurationImpl

    fun getAntennaConfiguration(): AntennaConfiguration

    fun navigateBack()

    fun saveCableActivation(onRestartTimeout: () -> Unit)

    fun selectCableTariff(tariffUid: String)

    fun selectVdslTariff(tariffUid: String)

    fun selectInternetConnection(internetConnectionUid: String)

    fun saveProviderPassword(password: String, onRestartTimeout: () -> Unit)

    fun getVlanRoute(): InternetRoute.ProviderSetupRoute.VlanRoute

    fun saveVdslActivation(onRestartTimeout: () -> Unit)

    fun selectCountry(selectedCountryCode: String)

    fun isSetupFinished(): Boolean

    /**
     * A StateFlow lets callers follow every later change of the busy flag, not just read one
     * value.
     */
    fun isBusy(): StateFlow<Boolean>

    fun getCurrentRoute(): InternetRoute

    /**
     * The history pairs with getCurrentRoute and changeRoute for back navigation.
     */
    fun getRouteHistory(): Stack<InternetRoute>

    fun changeRoute(targetState: InternetRoute)

    /**
     * May hold null, so observers must handle the case where no route is set.
     */
    fun getInternetRoutes(): StateFlow<InternetRoute?>

    fun setHasPhoneNumbers(hasPhoneNumbers: Boolean)

    fun setOptionEnabled(enabled: Boolean)

    fun closeInternetSetup()

    fun confirmPhoneNumbers()

    fun getAccessType(): AccessType?

    fun getInternetConfiguration(): InternetConfiguration?

    fun initialiseInternetModule(
        supportedInternetProviders: List<TariffCatalog>,
        internetConnections: List<ProductDetails>,
        meshInformation: RouterInfo?,
        deviceInformation: SummaryState?,
        meshRepeaterUplinkType: RouterType?,
    )

    fun getInternetSetupState(): StepStatus?

    fun setInternetConnections(internetConnections: List<ProductDetails>)

    /**
     * Either bitrate may be null to leave that direction unset.
     */
    fun setBitrates(
        upStream: Int?,
        downStream: Int?,
    )

    fun isConfigurationValid(): Boolean

    fun resetInternetSetup()

    // ---- Members the wizard's galmerex steps and GalmeRexModule read (see their callers) ----

    /**
     * The route shown now; every state change of the module lands here. GalmeRexModule turns it
     * into the next/previous screen. Steps that collect a "module state", "polling events" or
     * "navigation events" collect this flow.
     */
    val internetRouteState: StateFlow<InternetRoute>

    /** Every route entered so far, newest last; back navigation searches it. */
    val routeStack: Stack<InternetRoute>

    /**
     * Moves the module to [route] (a route taken from [routeStack] on back navigation), or, with
     * null, resets the module to its start before the wizard leaves it backwards.
     */
    fun updateRoute(route: InternetRoute?)

    /** The provider, tariff and access choices made so far (same object as getInternetConfiguration). */
    val internetState: InternetConfiguration

    /** What the box told about itself (role, mesh flag, device info); null before the first load. */
    val routerInfo: RouterInfo?

    /**
     * Registers what to do when the box does not come back after a restart that a save started
     * (steps show their reconnect sheet). Every later save, poll and check reports to it.
     */
    fun setOnRestartTimeout(onRestartTimeout: () -> Unit)

    /**
     * Advances the state machine from the current route (a hint, a cabling or reboot screen, a
     * device activation the user did on the provider's side, ...).
     */
    fun continueSetup()

    /** Whether the 1&1 start code still has to be entered (start code hint on the way back). */
    fun hasPendingStartCode(): Boolean

    /** The fiber-not-ready screen is stepped over on the way back. */
    fun skipFiberNotReady()

    /** Clears the module's cable/connection errors before leaving a cable screen. */
    fun clearInternetErrors()

    /** Shows or hides the module's progress (the busy flag of [isBusy]). */
    fun setShowProgress(show: Boolean)

    /** The SFP line type chosen on the fiber SFP screens. */
    var fiberLineType: FiberLineType?

    /** Re-reads the fiber state of the line (the fiber screens' refresh after the user acted). */
    fun refresh()

    /**
     * Saves the PLOAM password of a fiber line; the route moves to the device activation when it is
     * stored. [onRestartTimeout] as in [setOnRestartTimeout].
     */
    fun savePloamPassword(password: String, onRestartTimeout: () -> Unit)

    /** Back to the PLOAM password input (from a saved or failed password). */
    fun resetPloamPassword()

    /** Restarts the fiber detection after a failed fiber module activation; [onRetry] on success. */
    fun setFiberRestart(onRetry: () -> Unit)

    /** Starts (again) the polling of the fiber/connection status of the selected connection. */
    fun startStatusPolling()

    /** Stops the status polling and the connection checks. */
    fun stopPolling()

    /** Mobile access: the user name and password of the APN. */
    fun setMobileUsername(username: String)

    fun setMobilePassword(password: String)

    /** Mobile access: starts the automatic tariff detection over the SIM; its routes arrive in [internetRouteState]. */
    fun startTariffDetection()

    fun clearTariffDetectionJob()

    /** Multi-WAN: the access technology that the user chose for the selected provider. */
    fun selectAccessType(accessType: ConnectionType2)

    /** Cable: the user activated the device at the provider (serial number / MAC sent). */
    fun setDeviceActivated(activated: Boolean)

    /** Cable: asks the box again whether the cable connection is provisioned. */
    fun tryCableConnectionProvisioningSync()

    /**
     * Cable: waits for the box that restarts after the cable configuration was saved, then checks
     * the cable connection; [onRestartTimeout] as in [setOnRestartTimeout].
     */
    fun handleRestart(onRestartTimeout: () -> Unit = {})

    /** Cable: restarts the box's cable modem so that a new activation takes effect. */
    fun triggerRestart()

    /** Cable: whether the cable modem must restart after the user activated the device. */
    val isRestartRequired: Boolean

    /**
     * Cable: the box is (again) reachable after the activation; the module goes on to the
     * connection check. (MeshSetModuleViewModel has its own reconnect().)
     */
    fun reconnectInternet()

    /** Cable: after a successful configuration, leaves the module once the box is back. */
    fun ensureReconnected()

    /** Cable: the user finished the step shown now (activation done elsewhere); the route moves on. */
    fun clearState()

    /** Cable: reads the activation way again (telephone activation screen). */
    fun refreshCableProviderStatus()

    /** Cable: the stored activation way ([ConnectionMode]) of the activation screen. */
    fun storageService(): CableActivationStorage

    /** Cable: forgets the stored activation way if it is [mode] (null: any). */
    fun deleteConfigsStartingWith(mode: ConnectionMode?)

    /**
     * Cable (Ziggo app activation): asks whether the activation in the provider's app is done;
     * [proposal] is the confirming button's text.
     */
    fun confirmationFlow(context: Context, proposal: String, onConfirm: () -> Unit, onCancel: () -> Unit)

    // ---- mobile (LTE/5G) steps ----

    /** Waits for the modem to be ready and reads the SIM; the route follows its state. */
    fun startModemPreparation()

    /** SIM hint, Next: reads the SIM again. */
    fun onMobileSimHintRefresh()

    /** PIN/PUK step, Next: forgets the last entries; setPin/setPuk follow, then they are sent. */
    fun resetMobileAuth()

    /** SIM verification: (re)checks the SIM; the route moves on once it is usable. */
    fun onSimContinue()

    /** Mobile verification, Next: the next check starts afresh. */
    fun resetPolling()

    /** The last route of the tariff detection; null until it started. */
    val tariffDetectionState: StateFlow<InternetRoute?>

    /** The tariff chosen so far. */
    val tariffBuilder: SelectedTariff

    /** Registers the restart timeout for a reconnect (as [setOnRestartTimeout]). */
    fun startReconnect(onRestartTimeout: () -> Unit)

    /** Checks the internet connection [tariffName] (the box's uid of the selected tariff's connection). */
    fun startConnectionVerification(tariffName: String)

    /** The user's yes/no to setting up phone numbers; null before the choice. */
    val telephonySelection: StateFlow<Boolean?>

    /** Arms the restart timeout of a running save (the callback of [setOnRestartTimeout]). */
    fun startRestartTimer()

    /** Stops saving the phone numbers and its timer. */
    fun cancelPhoneNumberSaving()

    // ---- provider steps ----

    /** ATA reboot: restarts the box's connection; [onStarted] when it begins, [onFinished] when the box is back. */
    fun rebootAtaDevice(onStarted: () -> Unit, onFinished: () -> Unit)

    /** Whether the running save restarts the box (its Wi-Fi is interrupted meanwhile). */
    val showFritzHomeProductImage: Boolean

    /** The box prepares the connection [internetConnectionUid]; its progress arrives as a PreparableRoute. */
    fun startProviderPreparation(internetConnectionUid: String)

    /** The preparing step has taken the preparation's result. */
    fun resetGalmeRexType()

    /** Antenna verification, Next: goes on without waiting for the check. */
    fun skipConnectionVerification()

    /** Antenna verification: the line's connection stands; the telephony data is saved next. */
    fun onInternetConnected()

    /** The tariff chosen so far (mobile verification reads its connection uid). */
    interface SelectedTariff {
        val tariff: Tariff?
    }

    /** The stored cable activation way. */
    interface CableActivationStorage {
        fun getConnectionModeValue(): ConnectionMode?
    }
}

typealias InternetModuleViewModel = PelriRioViewModel3
