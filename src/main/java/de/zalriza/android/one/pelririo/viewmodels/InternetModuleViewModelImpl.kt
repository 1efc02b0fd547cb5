/*
 * Runs the internet part of the initial box setup as a state machine over InternetRoute values
 * held in moduleStateFlow. The setters and select calls write the user's choices into
 * internetState and a few private fields. moveOn then asks computeNextState for the following
 * route, and changeRoute publishes it and pushes it onto routeStack for back navigation. Many
 * branches of computeNextState also start work as a side effect, such as a save, a status poll or
 * a finish call, each launched in viewModelScope through a lazily provided use case. The results
 * come back either inside collect blocks or through collectors in this package that call the
 * handle methods; these rewrite the route's LoadState and often call moveOn again.
 * initialiseInternetModule or setProviders has to run first, so that the provider list the routes
 * are built from is in place.
 */
package de.zalriza.android.one.pelririo.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.internet2.CableRoute
import app.internet2.InternetRoute
import app.internet2.InternetRoute.LoadState
import app.internet2.InternetRoute.ProviderSetupRoute.AccessTypeRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderConfigRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderSelectionRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute
import app.internet2.InternetRoute.ProviderSetupRoute.VlanRoute
import app.internet2.ProviderRoute
import app.internet2.Route
import app.internet2.label
import app.internet2.RouteState
import app.mesh.config.AntennaConfiguration
import app.mesh.config.CableProvider
import app.mesh.config.ConnectionProtocol
import app.mesh.config.CustomizationMode
import app.mesh.config.InitialSetupError
import app.mesh.config.InternetConfiguration
import app.mesh.config.MobileConfigurationImpl
import app.pelririo.ltestate.AccessType as ConnectionType2
import app.pelririo.ltestate.isFiberProviderSelection
import app.router.info.RouterInfo
import app.router.info.RouterType
import app.tariff.AccessType
import app.tariff.FiberLineType
import app.tariff.ManagedNetworkConfig
import app.tariff.Normalizable
import app.tariff.ProductDetails
import app.tariff.Provider2
import app.tariff.SetupStatus2
import app.tariff.TariffCatalog
import app.wizard2.ProviderSettings
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.ObserveWifiConnectionUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.FinishInternetConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.GetSupportedGalmeRexUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.InternetConnectionPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.RestartBoxConnectionModuleUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.SaveInternetConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaEnsureIsReadyStatusUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaSaveTelephonyDataUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberConnectionObserverUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberSavePloamUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberSavingLocationUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.ConfigureMobileInternetUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.GetSimStatusUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.ConnectMobileInternetUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.ModemStatusPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaSetupSource
import app.internet.SupportedGalmeRexMobile
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import de.zalriza.android.fundamentals.logger.Logger
import device.info.StepStatus
import device.info.SummaryState
import domain.ConnectionMode
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Stack

/**
 * The internet module of the initial box setup: a state machine over [InternetRoute]. Every user
 * choice is written into [internetState] (an [InternetConfiguration]); [computeNextState] then
 * derives the next route from the current one and those choices, and [changeRoute] shows it and
 * records it on [routeStack]. Saves, polls and checks run through the internet use cases; their
 * results come back through the collectors in this package.
 */
class InternetModuleViewModelImpl(
    useCaseProvider: ParameterizedComponentProvider,
    val errorSink: MutableSharedFlow<InitialSetupError>,
    private val toLocationPair: () -> Pair<List<ProviderSettings>?, String?> = { null to null },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel(), InternetModuleViewModel {

    companion object {
        private const val TAG = "InternetModuleViewModel"
        /**
         * providerSelected compares a catalog's id with this value to send it down the mobile path
         * (modem and SIM), even when the catalog lists no tariffs.
         */
        const val PROVIDER_OTHER_MOBILE = "other_mobile"
        /**
         * tariffNameSelected compares internetState.serialNumber with this value to take the
         * antenna route, AntennaHintRequired.
         */
        const val TARIFF_SOFORTSTART = "1und1_sofortstart"
        /**
         * 5 × 60 × 1000 = 300 000 ms, five minutes: how long startRestartTimer waits before it
         * checks whether the save job is still running.
         */
        private const val RESTART_TIMEOUT_MILLIS = 5 * 60 * 1000L
    }

    // Use cases are looked up on first use, so a provider that lacks one fails only the job that needs it.
    private val supportedProvidersUseCase by lazy { useCaseProvider.provide(GetSupportedGalmeRexUseCase::class) }
    private val saveConfigurationUseCase by lazy { useCaseProvider.provide(SaveInternetConfigurationUseCase::class) }
    private val finishConfigurationUseCase by lazy { useCaseProvider.provide(FinishInternetConfigurationUseCase::class) }
    private val connectionPollingUseCase by lazy { useCaseProvider.provide(InternetConnectionPollingUseCase::class) }
    private val fiberConnectionUseCase by lazy { useCaseProvider.provide(FiberConnectionObserverUseCase::class) }
    private val fiberPloamUseCase by lazy { useCaseProvider.provide(FiberSavePloamUseCase::class) }
    private val fiberLocationUseCase by lazy { useCaseProvider.provide(FiberSavingLocationUseCase::class) }
    private val antennaReadyUseCase by lazy { useCaseProvider.provide(AntennaEnsureIsReadyStatusUseCase::class) }
    private val antennaTelephonyUseCase by lazy { useCaseProvider.provide(AntennaSaveTelephonyDataUseCase::class) }
    private val mobileConfigurationUseCase by lazy { useCaseProvider.provide(ConfigureMobileInternetUseCase::class) }
    private val simStatusUseCase by lazy { useCaseProvider.provide(GetSimStatusUseCase::class) }
    private val restartConnectionUseCase by lazy { useCaseProvider.provide(RestartBoxConnectionModuleUseCase::class) }
    private val modemPollingUseCase by lazy { useCaseProvider.provide(ModemStatusPollingUseCase::class) }
    private val connectMobileUseCase by lazy { useCaseProvider.provide(ConnectMobileInternetUseCase::class) }
    private val antennaAuthUseCase by lazy { useCaseProvider.provide(AntennaSetupSource::class) }
    val productAvailabilityUseCase by lazy { useCaseProvider.provide(ObserveWifiConnectionUseCase::class) }

    /** The route shown now (written by the collectors too). */
    val moduleStateFlow: MutableStateFlow<InternetRoute> = MutableStateFlow(InternetRoute.StatusUnknown)
    // The same flow as moduleStateFlow, typed read-only for the interface; getInternetRoutes hands
    // it out as well.
    override val internetRouteState: StateFlow<InternetRoute> get() = moduleStateFlow
    // Back-navigation history. changeRoute keeps its top equal to the shown route, but
    // resetPolling and resetInternetSetup write moduleStateFlow without pushing, and
    // savePloamPassword pushes without changing the route, so the top can differ from the flow's
    // value.
    override val routeStack: Stack<InternetRoute> = Stack()

    // True while a mobile save reports loading in handleMobileAuthSavingResult, or while the UI
    // sets it through setShowProgress; isBusy exposes it.
    val busyStateMutable = MutableStateFlow(false)

    // The single configuration object of the whole module: choices go into its fields, and the
    // save, finish and polling use cases read it. It is never replaced. resetInternetSetup clears
    // only the provider and the friendly name here, so the tariff ids, speeds and VLAN values
    // chosen earlier stay.
    override val internetState: InternetConfiguration = InternetConfiguration()
    // Phone number and SIM lock state for the antenna path. saveConfiguration and savePhoneNumber
    // read cellPhoneNumber and areaCode from here, and antennaRoute reads isSimLocked.
    private val antennaConfiguration = AntennaConfiguration()
    // Mobile settings: the PIN flag, the detected tariff, the APN mode and the login. saveMobile
    // hands the whole object to the configure use case.
    private val mobileConfiguration = MobileConfigurationImpl()

    // Set from initialiseInternetModule's meshInformation; only this class can change it.
    override var routerInfo: RouterInfo? = null
        private set
    // The first internet connection's product at module start, or null when there are no
    // connections. finishConfiguration sets it to DONE, and isSetupFinished treats DONE as
    // finished.
    private var setupState: StepStatus? = null
    // The most recent restart-timeout callback. Each save-type call replaces it through
    // setOnRestartTimeout.
    private var onRestartTimeout: (() -> Unit)? = null
    // The access technology picked in resolveAccessState or providerSelected; getAccessType
    // prefers it over the tariff's own access.
    private var selectedAccessType: AccessType? = null
    // The last VLAN route built by resolveFallbackState. getVlanRoute hands it to the VLAN step,
    // and resetInternetSetup sets it back to unknown.
    private var vlanRoute: VlanRoute = VlanRoute.UnknownVlanRoute
    // True once a start code route has been built and false again after saveProviderPassword;
    // hasPendingStartCode reports it.
    private var startCodePending = false
    // Set by skipFiberNotReady. resolveAccessState then goes on to the provider questions instead
    // of the fiber-not-ready screen.
    private var fiberNotReadySkipped = false
    // Defaults to true, so without a setHasPhoneNumbers call confirmPhoneNumbers and the
    // PhoneNumberSetupSelectionRequired branch both lead to the phone number step.
    private var hasPhoneNumbers = true
    private var optionEnabled = false
    private var setupFinished = false
    // Set by setDeviceActivated. isRestartRequired reports it, and it decides whether a
    // DeviceActivation route goes on to verification or to the wait-for-activation screen.
    private var deviceActivated = false
    private var selectedCableProvider: CableProvider? = null
    // Chosen by selectCableActivationType; cableActivationTypeRoute switches on it and
    // storageService reads it.
    private var cableActivationType: ConnectionMode? = null
    private var selectedApnName: String? = null
    // STANDARD until selectApnType runs; only CUSTOM leads to the manual APN input and its
    // authentication question.
    private var selectedApnType: CustomizationMode = CustomizationMode.STANDARD
    private var pin: String? = null
    private var puk: String? = null
    private var newPin: String? = null
    // Backed by internetState.connectionType with no field of its own; noLightRoute reads the same
    // value for onlySupportsAon.
    override var fiberLineType: FiberLineType?
        get() = internetState.connectionType
        set(value) {
            internetState.connectionType = value
        }

    // Non-null while the fiber connection observer runs. refresh and nextFiberState start polling
    // only when it is null, and stopPolling cancels it and sets it back to null.
    var fiberStatusJob: Job? = null
        private set
    // Points to the latest save, finish, restart or preparation job. Each new launch overwrites
    // it, so resetInternetSetup, resetGalmeRexType, cancelPhoneNumberSaving and the check in
    // startRestartTimer reach only the most recent one.
    private var saveJob: Job? = null
    // The SIM-status collection that startTariffDetection runs; clearTariffDetectionJob cancels
    // it.
    private var tariffDetectionJob: Job? = null

    // Passed to every use case that may restart the box. It invokes onRestartTimeout as that field
    // stands when the timeout fires, not as it stood when the call began.
    private val restartTimeout: () -> Unit = {
        Logger.log(TAG, "The box did not come back after its restart within the timeout.")
        onRestartTimeout?.invoke()
    }

    // ---- routes ----

    override fun getCurrentRoute(): InternetRoute = moduleStateFlow.value

    override fun getRouteHistory(): Stack<InternetRoute> = routeStack

    override fun getInternetRoutes(): StateFlow<InternetRoute?> = moduleStateFlow

    /** Shows [targetState] and records it, so that back navigation can find it again. */
    override fun changeRoute(targetState: InternetRoute) {
        // Logs the label and class name of the old route next to the label and value of the new
        // one.
        Logger.log(TAG, "route ${moduleStateFlow.value.label} ${moduleStateFlow.value::class.simpleName} -> ${targetState.label} $targetState")
        // A push happens only when the top differs. When savingRoute has already shown its route,
        // the changeRoute in moveOn gets the same instance and adds no second entry. The same
        // route type with another LoadState is a separate value and is pushed.
        if (routeStack.isEmpty() || routeStack.peek() != targetState) routeStack.push(targetState)
        // The flow is set after the push, so anything reacting to the new value already finds it
        // on the stack.
        moduleStateFlow.value = targetState
    }

    override fun updateRoute(route: InternetRoute?) {
        // A null route resets the module back to the provider selection.
        if (route == null) {
            resetInternetSetup()
            return
        }
        // Everything above the route that the user returns to is forgotten.
        val index = routeStack.lastIndexOf(route)
        // Example: with the stack [A, B, C, D] and route B, the index is 1, so D and C are popped
        // and changeRoute then finds B on top and pushes nothing. A route that is not on the stack
        // gives -1; nothing is popped and the route is pushed.
        if (index >= 0) while (routeStack.size > index + 1) routeStack.pop()
        changeRoute(route)
    }

    override fun navigateBack() {
        // With one entry or none the call does nothing, so the first route is never popped.
        if (routeStack.size > 1) {
            routeStack.pop()
            // The flow is set directly rather than through changeRoute, so the popped route is
            // dropped and nothing is pushed again.
            moduleStateFlow.value = routeStack.peek()
        }
    }

    // computeNextState may itself start a save or a poll, or call changeRoute through savingRoute;
    // the changeRoute here then finds that route on top and does not push it twice.
    private fun moveOn() = changeRoute(computeNextState())

    // continueSetup, confirmTariff and clearState all just advance the state machine from the
    // current route.
    override fun continueSetup() = moveOn()

    override fun isBusy(): StateFlow<Boolean> = busyStateMutable

    override fun setShowProgress(show: Boolean) {
        busyStateMutable.value = show
    }

    override fun setOnRestartTimeout(onRestartTimeout: () -> Unit) {
        this.onRestartTimeout = onRestartTimeout
    }

    // ---- module start ----

    override fun initialiseInternetModule(
        supportedInternetProviders: List<TariffCatalog>,
        internetConnections: List<ProductDetails>,
        meshInformation: RouterInfo?,
        deviceInformation: SummaryState?,
        meshRepeaterUplinkType: RouterType?,
    ) {
        // The module's inputs are copied into internetState, which the route builders read from
        // then on.
        internetState.supportedGalmeRex = supportedInternetProviders
        internetState.internetConnections = internetConnections
        internetState.routerModel = meshInformation
        internetState.wanConfig = deviceInformation
        internetState.deviceType = meshRepeaterUplinkType
        routerInfo = meshInformation
        // Only the first connection counts for the starting setup state.
        setupState = internetConnections.firstOrNull()?.product
        // The wizard asks the module for its entry route before it knows whether the module
        // blocks, so a route stands from the start.
        if (moduleStateFlow.value == InternetRoute.StatusUnknown) {
            // Only an untouched module, still at StatusUnknown, gets the provider selection here,
            // so a later call keeps the route the user is on.
            changeRoute(ProviderSelectionRoute(supportedInternetProviders))
        }
    }

    override fun setInternetConnections(internetConnections: List<ProductDetails>) {
        internetState.internetConnections = internetConnections
    }

    /** The providers of the country chosen in the location module; the provider selection shows them. */
    override fun setProviders(providers: List<TariffCatalog>) {
        // The catalogs are stored even when the route is left alone.
        internetState.updateTariffCatalogs(providers)
        val current = moduleStateFlow.value
        // The selection is rebuilt only at the start or while the provider selection is showing,
        // so a later provider update never pulls the user back from another step.
        if (current == InternetRoute.StatusUnknown || current is ProviderSelectionRoute) changeRoute(ProviderSelectionRoute(providers))
    }

    /** Loads the providers of the chosen country and shows the provider selection. */
    override fun startInternetSetup() {
        viewModelScope.launch {
            // The use case's results go to LocationProvidersCollector; the collection ends with
            // the flow or with the view model's scope.
            supportedProvidersUseCase.getSupportedInternetProviders().collect(LocationProvidersCollector(this@InternetModuleViewModelImpl))
        }
    }

    override fun getInternetSetupState(): StepStatus? = setupState

    // Finished either because closeInternetSetup or finishConfiguration ran in this session, or
    // because the box reported the step DONE at start.
    override fun isSetupFinished(): Boolean = setupFinished || setupState == StepStatus.DONE

    // Null only when no access type was chosen and no tariff is selected.
    override fun getAccessType(): AccessType? = selectedAccessType ?: internetState.tariff?.access

    override fun getInternetConfiguration(): InternetConfiguration? = internetState

    override fun getMobileConfiguration(): MobileConfigurationImpl = mobileConfiguration

    override fun getAntennaConfiguration(): AntennaConfiguration = antennaConfiguration

    // Valid once both a provider catalog and a tariff resolve; credentials and speeds are not
    // checked.
    override fun isConfigurationValid(): Boolean =
        internetState.galmeRexConfig != null && internetState.tariff != null

    override fun resetInternetSetup() {
        // Polling and the latest save job stop first, so no late result can rewrite the route
        // after the reset.
        stopPolling()
        saveJob?.cancel()
        routeStack.clear()
        internetState.galmeRexConfig = null
        internetState.friendlyName = null
        selectedAccessType = null
        vlanRoute = VlanRoute.UnknownVlanRoute
        fiberNotReadySkipped = false
        setupFinished = false
        // Written directly: the stack was just cleared, and StatusUnknown is not pushed.
        moduleStateFlow.value = InternetRoute.StatusUnknown
        // With a non-empty provider list the selection becomes the single stack entry; without one
        // the module stays at StatusUnknown with an empty stack.
        internetState.supportedGalmeRex?.takeIf { it.isNotEmpty() }?.let { changeRoute(ProviderSelectionRoute(it)) }
    }

    override fun closeInternetSetup() {
        // Polling stops before the end route is shown, and setupFinished makes isSetupFinished
        // true even when finishConfiguration never ran.
        stopPolling()
        setupFinished = true
        changeRoute(InternetRoute.EndOfModuleRoute)
    }


    // ---- provider, tariff, access ----

    override fun selectGalmeRex(galmeRex: TariffCatalog, friendlyName: String?) {
        // The ProviderSelectionRoute branch of computeNextState reads this catalog through
        // providerSelected; a null friendly name clears an earlier one.
        internetState.galmeRexConfig = galmeRex
        internetState.friendlyName = friendlyName
        moveOn()
    }

    override fun selectCountry(selectedCountryCode: String) {
        // The fiber no-light screen asks for the line's country; it is stored and the location saved.
        changeRoute(RouteState.FiberSetupState.SavingLocationState)
        // The location job takes saveJob, and the SavingLocationState shown just before is the
        // route its collector updates.
        saveJob = viewModelScope.launch {
            fiberLocationUseCase.saveLocation(selectedCountryCode, restartTimeout).collect(SaveLocationCollector(this@InternetModuleViewModelImpl))
            // The module advances only when the collector left SavingLocationState in place;
            // nextFiberState then gives FiberNotReadyState. A route the collector set instead
            // stays as it is.
            if (moduleStateFlow.value is RouteState.FiberSetupState.SavingLocationState) moveOn()
        }
    }

    override fun setTariffName(tariffName: String) {
        // Only the group name is stored; the route does not change until confirmTariff.
        internetState.galmeRexDeviceId = tariffName
    }

    override fun confirmTariff() = moveOn()

    override fun skipTariffSelection() {
        // The catalog's first tariff name stands in for the user's choice; with no tariffs the
        // name becomes null.
        internetState.galmeRexDeviceId = internetState.galmeRexConfig?.tariffs?.firstOrNull()?.tariffName
        moveOn()
    }

    override fun selectVdslTariff(tariffUid: String) = selectTariff(tariffUid)

    override fun selectCableTariff(tariffUid: String) = selectTariff(tariffUid)

    override fun selectInternetConnection(internetConnectionUid: String) = selectTariff(internetConnectionUid)

    override fun selectMobileConnection(internetConnectionUid: String) = selectTariff(internetConnectionUid)

    private fun selectTariff(tariffUid: String) {
        // The tariff is looked up only to fill in the group name when none is set yet; an earlier
        // group choice stays.
        val tariff = internetState.galmeRexConfig?.tariffs?.firstOrNull { it.tariffUid == tariffUid }
        if (tariff != null && internetState.galmeRexDeviceId == null) internetState.galmeRexDeviceId = tariff.tariffName
        // providerDeviceId is stored as given, even when no tariff in the catalog has this uid.
        internetState.providerDeviceId = tariffUid
        moveOn()
    }

    override fun saveTariff(onRestartTimeout: () -> Unit) {
        // Only the callback is stored; the save itself starts when computeNextState reaches
        // savingRoute.
        setOnRestartTimeout(onRestartTimeout)
        moveOn()
    }

    override fun selectAccessType(accessType: ConnectionType2) {
        // resolveAccessState compares this value with the tariffs' access names when it has to
        // pick a tariff.
        internetState.connectionMode = accessType
        moveOn()
    }

    override fun selectAuthOption(selectedAuthOption: ConnectionProtocol) {
        (moduleStateFlow.value as? InternetRoute.ProviderSetupRoute.AuthCheckRoute.CheckAuthenticationNeededRoute)
            ?.selectedAuthOption = selectedAuthOption
        // The option was written into the shown CheckAuthenticationNeededRoute object, so
        // computeNextState reads it from the current route. DHCP needs no login, so any stored
        // credentials are dropped.
        if (selectedAuthOption == ConnectionProtocol.DHCP) internetState.connectionSetup = null
        moveOn()
    }

    override fun setProviderCredentials(providerAuthenticationCredentials: ManagedNetworkConfig) {
        // Stored only; the route moves on through saveProviderPassword or another call that
        // advances.
        internetState.connectionSetup = providerAuthenticationCredentials
    }

    override fun saveProviderPassword(password: String, onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        // Once the password step is passed, hasPendingStartCode reports false.
        startCodePending = false
        moveOn()
    }

    override fun hasPendingStartCode(): Boolean = startCodePending

    override fun setBitrates(upStream: Int?, downStream: Int?) {
        // A non-null count makes resolveInitialState skip the speed question on a later pass. With
        // upStream null it stays null, and the question can come again.
        internetState.count = upStream
        internetState.uploadRate = upStream
        internetState.downloadRate = downStream
        moveOn()
    }

    override fun getVlanRoute(): VlanRoute = vlanRoute

    override fun setVlanSettings(shouldEnableVlan: Boolean, vlanId: Int?, vlanPriority: Int?, useAutoVlan: Boolean?) {
        // A disabled VLAN clears both the id and the priority. Nothing moves until
        // saveVlanSettings or skipVlanSettings is called.
        internetState.vlanId = if (shouldEnableVlan) vlanId else null
        // The priority is carried as a VlanPriority holding the priority bit and the automatic
        // flag.
        internetState.status = if (shouldEnableVlan) VlanPriority(vlanPriority, useAutoVlan) else null
    }

    override fun saveVlanSettings(onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        moveOn()
    }

    override fun skipVlanSettings() {
        // Both VLAN values are cleared before moving on, which undoes an earlier setVlanSettings.
        internetState.vlanId = null
        internetState.status = null
        moveOn()
    }

    // Same as saveTariff: the callback is stored and the module advances.
    override fun saveVdslActivation(onRestartTimeout: () -> Unit) = saveTariff(onRestartTimeout)

    // ---- saving and verifying ----

    /** Saves the configuration; the SaveInternetConnectionCollector maps the result onto the saving route. */
    private fun saveConfiguration() {
        // Without a chosen access type or a tariff access type, the save gets UNKNOWN.
        val accessType = getAccessType() ?: AccessType.UNKNOWN
        // Whatever job saveJob holds is cancelled first, so an earlier job cannot report into the
        // new saving route.
        saveJob?.cancel()
        saveJob = viewModelScope.launch {
            // The phone number and area code go along from antennaConfiguration; they are null
            // unless setPhoneNumber ran.
            saveConfigurationUseCase.saveConfigurationAndRestart(
                internetConfiguration = internetState,
                selectedAccessType = accessType,
                onRestartTimeout = restartTimeout,
                cellPhoneNumber = antennaConfiguration.cellPhoneNumber,
                areaCode = antennaConfiguration.areaCode,
            ).collect(SaveInternetConnectionCollector(this@InternetModuleViewModelImpl))
            // The saving step moves on (continueSetup) once it has shown the result.
        }
    }

    /** Starts checking the connection of the selected tariff; [handleInternetConnectionConfigurationPollingResult] gets each result. */
    override fun startConnectionTest(onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        // The callback is stored before polling starts, so a restart during the test already
        // reaches it.
        startStatusPolling()
    }

    override fun retryConnectionCheck() {
        val current = moduleStateFlow.value
        // A verifiable route goes back to its progress state first, so the screen shows loading
        // again before the new poll reports.
        if (current is InternetRoute.VerifiableRoute) changeRoute(withLoadState(current, LoadState.ProgressState))
        startStatusPolling()
    }

    override fun startStatusPolling() {
        // Without a connection uid nothing starts, and any poll already running keeps going,
        // because the stop below is not reached.
        val uid = internetConnectionUid() ?: return
        // Only one poll runs at a time: the fiber observer and the polling use case are both
        // stopped first.
        stopPolling()
        val current = moduleStateFlow.value
        // && binds tighter than ||, so the fiber observer serves every fiber screen (RouteState)
        // and a fiber tariff on any route that is not a verification route; a fiber tariff on a
        // VerifiableRoute uses the regular polling. Example: RouteState.FiberNotReadyState with a
        // DSL tariff still uses the fiber observer.
        if (current is RouteState || internetState.tariff?.access == AccessType.FIBER && current !is InternetRoute.VerifiableRoute) {
            fiberStatusJob = viewModelScope.launch {
                // The launched coroutine's own scope is handed to the observer, so cancelling
                // fiberStatusJob also cancels the work it starts in that scope.
                fiberConnectionUseCase.observeConnection(uid, this, restartTimeout).collect(InternetStatusCollector(this@InternetModuleViewModelImpl))
            }
        } else {
            // This poll has no job here; it is stopped only through stopInternetConnectionPolling.
            connectionPollingUseCase.startInternetConnectionPolling(
                internetConnectionUid = uid,
                coroutineScope = viewModelScope,
                onPolledResult = PollingResultFunction(this),
            )
        }
    }

    override fun stopPolling() {
        fiberStatusJob?.cancel()
        fiberStatusJob = null
        // runCatching also wraps the first lazy lookup of the use case, so stopping still works
        // when the provider cannot supply the polling use case.
        runCatching { connectionPollingUseCase.stopInternetConnectionPolling() }
    }

    /** Each polled state of the selected internet connection moves a verification route on. */
    fun handleInternetConnectionConfigurationPollingResult(result: DomainResult<ProductDetails>) {
        val current = moduleStateFlow.value
        // The polled data goes into internetState before anything else, so cableStatusRoute and
        // the route builders read the new state.
        if (result is DomainResult.SuccessResult) internetState.replaceInternetConnection(result.data)
        val loadState: LoadState = when (result) {
            is DomainResult.LoadingResult -> return
            is DomainResult.ErrorResult -> {
                // Polling errors are only tracked: the route stays as it is, and polling goes on.
                analytics.PelriRioAnalytics.trackPollingError(result.exception)
                return
            }
            is DomainResult.SuccessResult -> when (result.data.setupStatus) {
                SetupStatus2.SUCCESS -> LoadState.SuccessState(result.data)
                // Failure and input-needed both allow the data to be entered again, and the
                // connection's port value is passed on as the failure reason.
                SetupStatus2.FAILURE, SetupStatus2.INPUT_NEEDED -> LoadState.ErrorState(canReEnterData = true, failureReason = result.data.port)
                else -> LoadState.ProgressState
            }
        }
        // Cable verification routes take their next route from the polled status through
        // cableStatusRoute, not from a LoadState. Loading and error results have already returned
        // above, so the result here is always a SuccessResult and the cast holds.
        if (current is CableRoute.CableVerifyConnection || current is CableRoute.CableNotReady) {
            internetState.connectionState = (result as DomainResult.SuccessResult).data.setupStatus
            changeRoute(cableStatusRoute())
            return
        }
        // Results that arrive on any other route are stored but do not change it.
        if (current !is InternetRoute.VerifiableRoute) return
        // A final state, success or error, ends the polling.
        if (loadState !is LoadState.ProgressState) stopPolling()
        if (loadState is LoadState.ErrorState) {
            // This handler is not suspending, so the emit runs in a launched coroutine; the error
            // offers retryConnectionCheck as its retry action.
            viewModelScope.launch {
                errorSink.emit(
                    InitialSetupError(
                        exception = Exception("The internet connection could not be established (${result.let { (it as DomainResult.SuccessResult).data.port }})"),
                        isInternetConfigurationDone = true,
                        canReEnterData = true,
                        actionToRetry = { retryConnectionCheck() },
                    )
                )
            }
        }
        // The shown route gets the new LoadState; route types that withLoadState does not list
        // stay unchanged.
        changeRoute(withLoadState(current, loadState))
        // On success the module advances at once; for a verification route computeNextState then
        // starts finishConfiguration.
        if (loadState is LoadState.SuccessState) moveOn()
    }

    /** Marks the configuration done at the box (the "complete" route) and then leaves the module. */
    override fun completeInternetSetup(onRestartTimeout: () -> Unit, onFinishCallback: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        // moveOn and onFinishCallback run inside the callback that finishConfiguration hands to
        // CallbackCollector, not right away.
        finishConfiguration {
            moveOn()
            onFinishCallback()
        }
    }

    /**
     * Marks the verified connection done at the box; the "complete" route then shows success
     * ([onDone] follows).
     */
    private fun finishConfiguration(onDone: () -> Unit = {}) {
        // The finish job takes saveJob, so resetInternetSetup and the restart timer treat it as
        // the current job.
        saveJob = viewModelScope.launch {
            finishConfigurationUseCase.finishConfiguration(internetState, internetState.serialNumber, restartTimeout)
                .collect(CallbackCollector {
                    // The module is marked finished for isSetupFinished before the route changes.
                    setupFinished = true
                    setupState = StepStatus.DONE
                    val current = moduleStateFlow.value
                    // Only routes that carry a LoadState get the success state; other routes stay,
                    // and onDone runs either way.
                    if (current is InternetRoute.TypedRoute) changeRoute(withLoadState(current, LoadState.SuccessState()))
                    onDone()
                })
        }
    }

    // ---- fiber ----

    override fun skipFiberNotReady() {
        // Polling stops, but the route stays until the next call that advances reads this flag in
        // resolveAccessState.
        fiberNotReadySkipped = true
        stopPolling()
    }


    /** The fiber screens call it when the user comes back: the polled status decides the next screen. */
    override fun refresh() {
        // A fiber observer that is already running is kept; otherwise polling starts, as the fiber
        // observer or the regular poll depending on the route.
        if (fiberStatusJob == null) startStatusPolling()
        // computeNextState works from the status stored now; fresh poll results arrive later
        // through the collector.
        changeRoute(computeNextState())
    }

    override fun savePloamPassword(password: String, onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        // Without a connection uid nothing is saved and the route stays.
        val uid = internetConnectionUid() ?: return
        saveJob = viewModelScope.launch {
            fiberPloamUseCase.savePloam(password, uid, restartTimeout).collect(PloamPasswordCollector(this@InternetModuleViewModelImpl, password, onRestartTimeout))
            // Once the save flow ends, a FiberPloamDeviceActivationState still in place is pushed
            // onto the stack without a route change, and polling starts; its results then move the
            // screen on.
            if (moduleStateFlow.value == RouteState.ProviderModemState.FiberPloamAuthState.FiberPloamDeviceActivationState) {
                routeStack.push(moduleStateFlow.value)
                startStatusPolling()
            }
        }
    }

    override fun resetPloamPassword() {
        // Back to the password entry; the device activation steps use this as their onCallback.
        changeRoute(RouteState.ProviderModemState.FiberPloamAuthState.PloamPasswordRequiredState)
    }

    /** Waits until the box is back after the fiber module restart, then polls the fiber status again. */
    override fun setFiberRestart(onRetry: () -> Unit) {
        viewModelScope.launch {
            // FiberSetupJobLambda is awaited first; onRetry and the new poll come only after it
            // returns.
            FiberSetupJobLambda(this@InternetModuleViewModelImpl).invoke()
            onRetry()
            startStatusPolling()
        }
    }

    /** The route of the no-light screen: the countries the box knows, from the location module. */
    fun noLightRoute(): InternetRoute {
        // The countries and the selected code come from the location module; with the default
        // lambda both are null.
        val (countries, countryCode) = toLocationPair()
        // hasModularSfpModule is null when there is no first connection or it lists no services,
        // and false when none of its services is fiber.
        val sfp = internetState.internetConnections?.firstOrNull()?.services
        return RouteState.FiberSetupState.FiberNoLightState(
            countries = countries,
            selectedCountryCode = countryCode,
            hasModularSfpModule = sfp?.any { it.accessType == AccessType.FIBER },
            onlySupportsAon = internetState.connectionType == FiberLineType.AON,
        )
    }

    fun clearPendingActions() {
        // Stops both polls; fiberStatusRoute calls it when the fiber status reaches a final state.
        stopPolling()
    }

    // ---- mobile (LTE/5G) ----

    override fun setPin(pin: String) {
        // PIN and PUK are kept here until saveAntennaAuthentication or resetMobileAuth sends them.
        this.pin = pin
    }

    override fun setPuk(puk: String) {
        this.puk = puk
    }

    override fun updatePuk(puk: String) = setPuk(puk)

    override fun setNewPin(pin: String) {
        newPin = pin
    }

    override fun unlockSim(onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        // The PIN flag is cleared before the save, so mobileRoute does not ask for the PIN again
        // because of it; unlockWithPuk and changePin do the same.
        mobileConfiguration.simPinRequired = false
        saveMobile()
    }

    override fun unlockWithPuk(onRestartTimeout: () -> Unit) = unlockSim(onRestartTimeout)

    override fun changePin(onRestartTimeout: () -> Unit) = unlockSim(onRestartTimeout)

    override fun skipSimUnlock() {
        // Leaves the SIM lock for the SIM hint screen; nothing is saved.
        changeRoute(Route.SimHintRequired)
    }

    override fun setMobileUsername(username: String) {
        ensureMobile().username = username
    }

    override fun setMobilePassword(password: String) {
        ensureMobile().password = password
    }

    // Creates the mobile login object on first use and attaches it to mobileConfiguration, so
    // username and password land in the same object in either order.
    private fun ensureMobile(): app.tariff.WanConnection =
        mobileConfiguration.mobile ?: MobileWanConnection().also { mobileConfiguration.mobile = it }

    override fun requestApnList() {
        // The APN list opens with the current APN mode preselected.
        changeRoute(Route.ApnSelectionRequired(selectedApnType))
    }

    override fun selectApnType(selectedApnType: CustomizationMode) {
        this.selectedApnType = selectedApnType
        // The mode is kept both here, for the routes, and in mobileConfiguration, for the save.
        mobileConfiguration.details = selectedApnType
        // the APN page's Next hands the choice over; the wizard then goes to the route it finds
        confirmApnSelection()
    }

    override fun selectApnName(selectedApnName: String) {
        this.selectedApnName = selectedApnName
        // saveMobile sends this later as the APN name; an unset name is sent as an empty string.
        moveOn()
    }

    override fun selectApnOption(selection: ConnectionType2) {
        internetState.connectionMode = selection
    }

    override fun confirmApnSelection() {
        // A custom APN needs the manual input first; any other mode saves at once on the saving
        // route.
        changeRoute(if (selectedApnType == CustomizationMode.CUSTOM) Route.ProviderApnInput else Route.ProviderSaving(LoadState.ProgressState))
        if (selectedApnType != CustomizationMode.CUSTOM) saveMobile()
    }

    override fun saveApnSettings(onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        // The saving route is shown before the save starts, so handleMobileAuthSavingResult finds
        // Route.ProviderSaving and writes its result there.
        changeRoute(Route.ProviderSaving(LoadState.ProgressState))
        saveMobile()
    }

    override fun saveMobileConfiguration(onRestartTimeout: () -> Unit) = saveApnSettings(onRestartTimeout)

    override fun skipMobileSetup() {
        stopPolling()
        // Polling stops and the phone number question follows, with hasPhoneNumbers deciding what
        // it offers.
        changeRoute(Route.PhoneNumberSetupSelectionRequired(hasPhoneNumbers))
    }

    private fun saveMobile() {
        // Without internetState.serialNumber nothing is saved, and a saving route stays in
        // progress.
        val uid = internetState.serialNumber ?: return
        saveJob = viewModelScope.launch {
            // Results go through ViewModelStateCollector.
            mobileConfigurationUseCase.configure(internetState, mobileConfiguration, uid, selectedApnName.orEmpty(), restartTimeout)
                .collect(ViewModelStateCollector(this@InternetModuleViewModelImpl))
        }
    }

    /** Results of a SIM unlock or APN save. */
    fun handleMobileAuthSavingResult(result: DomainResult<Unit>) {
        // Loading sets busy; error and success both clear it.
        when (result) {
            is DomainResult.LoadingResult -> busyStateMutable.value = true
            is DomainResult.ErrorResult -> {
                busyStateMutable.value = false
                viewModelScope.launch {
                    errorSink.emit(InitialSetupError(result.exception, isInternetConfigurationDone = false, canReEnterData = true))
                }
                // An error on the saving page turns it into an error state that allows re-entry;
                // on any other route the route stays and only the error is emitted.
                if (moduleStateFlow.value is Route.ProviderSaving) changeRoute(Route.ProviderSaving(LoadState.ErrorState(canReEnterData = true)))
            }
            is DomainResult.SuccessResult -> {
                busyStateMutable.value = false
                // an APN saved on the saving page: the page shows it and moves on to the verification
                if (moduleStateFlow.value is Route.ProviderSaving) return changeRoute(Route.ProviderSaving(LoadState.SuccessState()))
                // A save outside the saving page, such as a SIM unlock, goes straight to
                // connection verification with polling.
                changeRoute(Route.ConnectionVerification(LoadState.ProgressState))
                startStatusPolling()
            }
        }
    }

    override fun startTariffDetection() {
        // A detection still running is cancelled before the new one starts.
        clearTariffDetectionJob()
        changeRoute(Route.TariffDetection.TariffDetectionProgress)
        tariffDetectionJob = viewModelScope.launch {
            simStatusUseCase().collect { result ->
                when (result) {
                    is DomainResult.LoadingResult -> Unit
                    is DomainResult.ErrorResult -> changeRoute(Route.TariffDetection.TariffDetectionError(canReEnterData = true))
                    is DomainResult.SuccessResult -> {
                        // The detected tariff is stored before mobileRoute runs, because
                        // mobileRoute checks it for INPUT_NEEDED.
                        val detectedTariffUid = result.data.model
                        mobileConfiguration.detectedTariffUid = detectedTariffUid
                        mobileConfiguration.status = result.data.setupStatus
                        // no tariff detected: the user's APN choice follows (the step goes on to the route it finds)
                        changeRoute(mobileRoute(result.data).let { if (it == Route.TariffDetection.TariffRejectedInput) Route.ApnSelectionRequired(selectedApnType) else it })
                    }
                }
                // After every result, loading results included, the shown route is mirrored into
                // tariffDetectionState.
                tariffDetectionStateMutable.value = moduleStateFlow.value
            }
        }
    }

    override fun clearTariffDetectionJob() {
        tariffDetectionJob?.cancel()
        tariffDetectionJob = null
    }

    /** The mobile route for a SIM/modem status. */
    private fun mobileRoute(status: ProductDetails): InternetRoute = when (status.setupStatus) {
        SetupStatus2.MOBILE_NO_SIM -> Route.SimConfig.NoSim
        SetupStatus2.PREPARING, SetupStatus2.ONGOING -> Route.SimConfig.Loading
        // Example for INPUT_NEEDED: simPinRequired not true, isEnabled not true and no detected
        // tariff give TariffRejectedInput, which startTariffDetection turns into the APN
        // selection. With a detected tariff the APN selection comes directly.
        SetupStatus2.INPUT_NEEDED ->
            if (mobileConfiguration.simPinRequired == true || status.isEnabled == true) {
                // A required or enabled SIM PIN takes precedence over the tariff checks.
                Route.SimLockInput.PinRequired(pin = null, attempts = null, maxAttempts = null)
            } else if (mobileConfiguration.detectedTariffUid == null) {
                Route.TariffDetection.TariffRejectedInput
            } else {
                Route.ApnSelectionRequired(selectedApnType)
            }
        // A working connection goes straight to a successful verification that carries the status.
        SetupStatus2.SUCCESS -> Route.ConnectionVerification(LoadState.SuccessState(status))
        else -> Route.TariffDetection.TariffDetectionError(canReEnterData = true)
    }

    // ---- telephony numbers (mobile and antenna) ----

    override fun setHasPhoneNumbers(hasPhoneNumbers: Boolean) {
        this.hasPhoneNumbers = hasPhoneNumbers
        // The choice is published on telephonySelection as well as stored.
        telephonySelectionMutable.value = hasPhoneNumbers
    }

    override fun setOptionEnabled(enabled: Boolean) {
        optionEnabled = enabled
    }

    override fun confirmPhoneNumbers() {
        // On the pending antenna saving route, confirming sends PIN and PUK instead of moving on.
        if (moduleStateFlow.value == ProviderRoute.SavingRoute.Pending) {
            saveAntennaAuthentication()
            return
        }
        // On the antenna's phone number route the state machine advances, to SavingRoute.Pending.
        if (moduleStateFlow.value is ProviderRoute.TelephonyRequired) return moveOn()
        // Anywhere else the mobile phone number route follows when the user has numbers; otherwise
        // the module ends.
        changeRoute(if (hasPhoneNumbers) Route.TelephonyRequired(antennaConfiguration.cellPhoneNumber, antennaConfiguration.areaCode) else InternetRoute.EndOfModuleRoute)
    }

    override fun setPhoneNumber(cellPhoneNumber: String, areaCode: String) {
        antennaConfiguration.cellPhoneNumber = cellPhoneNumber
        antennaConfiguration.areaCode = areaCode
    }

    override fun savePhoneNumber(onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        // Without a catalog or internetState.serialNumber the call returns before the route
        // changes, so nothing is saved.
        val catalog = internetState.catalog ?: return
        val tariffUid = internetState.serialNumber ?: return
        // Whether this is the antenna path is read from the route before that route is replaced.
        val antenna = moduleStateFlow.value is ProviderRoute
        changeRoute(if (antenna) ProviderRoute.TelephonyDataSaving(LoadState.ProgressState) else Route.TelephonyDataSaving(LoadState.ProgressState))
        saveJob = viewModelScope.launch {
            antennaTelephonyUseCase.invoke(
                catalog, tariffUid, antennaConfiguration.cellPhoneNumber.orEmpty(), antennaConfiguration.areaCode.orEmpty(), restartTimeout,
            ).collect { result ->
                val loadState = when (result) {
                    is DomainResult.LoadingResult -> LoadState.ProgressState
                    is DomainResult.SuccessResult -> LoadState.SuccessState(result.data)
                    is DomainResult.ErrorResult -> {
                        // Inside collect the error can be emitted directly; the route then shows
                        // an error that allows re-entry.
                        errorSink.emit(InitialSetupError(result.exception, isInternetConfigurationDone = true, canReEnterData = true))
                        LoadState.ErrorState(canReEnterData = true)
                    }
                }
                if (antenna) {
                    // The antenna's box restarts with the new telephony data; once it is back, the
                    // verified connection is marked done (the telephony data's save leaves it to do).
                    changeRoute(
                        when (loadState) {
                            is LoadState.ProgressState -> ProviderRoute.Waiting
                            is LoadState.SuccessState -> ProviderRoute.Rebooting.also { finishConfiguration() }
                            else -> ProviderRoute.TelephonyDataSaving(loadState)
                        }
                    )
                } else {
                    // On the mobile path a success is shown and then replaced at once by the end
                    // route, and both are pushed.
                    changeRoute(Route.TelephonyDataSaving(loadState))
                    if (loadState is LoadState.SuccessState) changeRoute(InternetRoute.EndOfModuleRoute)
                }
            }
        }
    }

    // ---- antenna (1&1 instant start) ----

    /** Checks that the antenna modem is ready; the result decides between SIM PIN, phone number and verification. */
    private fun startAntennaPreparation() {
        saveJob = viewModelScope.launch {
            // Every result maps onto AntennaPreparationRequired with the matching LoadState;
            // computeNextState reads the success data through antennaRoute.
            antennaReadyUseCase(internetState, antennaConfiguration, restartTimeout).collect { result ->
                when (result) {
                    is DomainResult.LoadingResult -> changeRoute(ProviderRoute.AntennaPreparationRequired(LoadState.ProgressState))
                    is DomainResult.ErrorResult -> {
                        // The error's retry action starts the same preparation again.
                        errorSink.emit(InitialSetupError(result.exception, isInternetConfigurationDone = false, canReEnterData = false, actionToRetry = { startAntennaPreparation() }))
                        changeRoute(ProviderRoute.AntennaPreparationRequired(LoadState.ErrorState(canReEnterData = false)))
                    }
                    // The loading step shows the modem's state and moves on (continueSetup).
                    is DomainResult.SuccessResult -> changeRoute(ProviderRoute.AntennaPreparationRequired(LoadState.SuccessState(result.data)))
                }
            }
        }
    }

    /** What the antenna's modem needs next: a SIM, its PIN/PUK, or the phone number. */
    private fun antennaRoute(status: ProductDetails): InternetRoute = when {
        // No SIM is checked first, then the lock with its PUK, then a plain PIN. Example:
        // INPUT_NEEDED on a SIM whose isSimLocked is true gives SimLocked, not PinRequired.
        status.setupStatus == SetupStatus2.MOBILE_NO_SIM -> ProviderRoute.NoSim
        antennaConfiguration.isSimLocked == true -> ProviderRoute.AuthRoute.SimLocked(puk, null, null)
        status.setupStatus == SetupStatus2.INPUT_NEEDED -> ProviderRoute.AuthRoute.PinRequired(pin, null, null)
        else -> ProviderRoute.TelephonyRequired(antennaConfiguration.cellPhoneNumber, antennaConfiguration.areaCode)
    }

    /** Sends the SIM PIN (and PUK) of the antenna's modem with the selected tariff. */
    private fun saveAntennaAuthentication() {
        // Without a catalog or serialNumber nothing is sent and the route stays as it was.
        val catalog = internetState.catalog ?: return
        val tariffUid = internetState.serialNumber ?: return
        changeRoute(ProviderRoute.SavingRoute.Progress)
        saveJob = viewModelScope.launch {
            // PIN and PUK go as entered, even when null.
            antennaAuthUseCase.startSetup(catalog, tariffUid, SupportedGalmeRexMobile(pin, puk, null, null, null), restartTimeout)
                .collect { result ->
                    when (result) {
                        is DomainResult.LoadingResult -> changeRoute(ProviderRoute.SavingRoute.Progress)
                        is DomainResult.SuccessResult -> changeRoute(ProviderRoute.SavingRoute.Finished)
                        is DomainResult.ErrorResult -> {
                            errorSink.emit(InitialSetupError(result.exception, isInternetConfigurationDone = false, canReEnterData = true))
                            // After an error, computeNextState leads back to the PIN entry.
                            changeRoute(ProviderRoute.SavingRoute.Error(canReEnterData = true))
                        }
                    }
                }
        }
    }

    // ---- cable ----

    override fun selectFederalState(federalState: CableProvider) {
        // From the federal-state route computeNextState then calls cableActivationRoute, which now
        // finds a region.
        selectedCableProvider = federalState
        moveOn()
    }

    override fun selectCableActivationType(selectedCableActivationType: ConnectionMode) {
        // Stored only; saveCableActivation and refreshCableProviderStatus build routes from it.
        cableActivationType = selectedCableActivationType
    }

    override fun saveCableActivation(onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        moveOn()
    }

    override fun setDeviceActivated(activated: Boolean) {
        deviceActivated = activated
    }

    override fun tryCableConnectionProvisioningSync() {
        // The preparing route is shown before polling starts, so
        // handleInternetConnectionConfigurationPollingResult takes its cable branch.
        changeRoute(CableRoute.CableVerifyConnection.SyncPreparing)
        startStatusPolling()
    }

    override fun handleRestart(onRestartTimeout: () -> Unit) {
        setOnRestartTimeout(onRestartTimeout)
        startStatusPolling()
    }

    override fun triggerRestart() {
        // Without a connection uid no restart starts.
        val uid = internetConnectionUid() ?: return
        saveJob = viewModelScope.launch {
            // The access type defaults to CABLE, and the retry handed to the collector runs this
            // method again.
            restartConnectionUseCase.restartBoxConnectionModule(uid, getAccessType() ?: AccessType.CABLE, restartTimeout)
                .collect(RetryDialogCollector(this@InternetModuleViewModelImpl) { triggerRestart() })
        }
    }

    override val isRestartRequired: Boolean
        get() = deviceActivated

    override fun reconnectInternet() {
        // The status polling waits through the box's restart; its results move the route on.
        tryCableConnectionProvisioningSync()
    }

    override fun ensureReconnected() {
        // Moves on only when the cable configuration is complete.
        if (moduleStateFlow.value is CableRoute.ConfigurationComplete) moveOn()
    }

    override fun clearState() = moveOn()

    override fun refreshCableProviderStatus() {
        // Rebuilds the activation screen from the chosen activation type and the provider.
        changeRoute(cableActivationTypeRoute())
    }

    override fun storageService(): PelriRioViewModel3.CableActivationStorage =
        object : PelriRioViewModel3.CableActivationStorage {
            // Reads the field on every call, so later changes are seen.
            override fun getConnectionModeValue(): ConnectionMode? = cableActivationType
        }

    override fun deleteConfigsStartingWith(mode: ConnectionMode?) {
        // A null mode always clears the stored type; any other mode clears it only when it
        // matches.
        if (mode == null || mode == cableActivationType) cableActivationType = null
    }

    override fun confirmationFlow(context: Context, proposal: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
        // Back or a tap outside cancels the dialog and calls onCancel, the same as the negative
        // button.
        android.app.AlertDialog.Builder(context)
            .setMessage(de.zalriza.android.one.pelririo.R.string.cable_activation_app_confirmation)
            .setPositiveButton(proposal) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }

    override fun clearInternetErrors() {
        // With the state cleared, cableStatusRoute falls through to SyncOnGoing until the next
        // poll stores a state.
        internetState.connectionState = null
    }

    /** The cable route for the polled connection state. */
    private fun cableStatusRoute(): InternetRoute = when (internetState.connectionState) {
        // Each polled cable status maps to one screen.
        SetupStatus2.PREPARING -> CableRoute.CableVerifyConnection.SyncPreparing
        SetupStatus2.ONGOING -> CableRoute.CableVerifyConnection.SyncOnGoing
        // the connection is shown as established, and at the next poll marked done at the box
        SetupStatus2.SUCCESS ->
            if (moduleStateFlow.value != CableRoute.CableVerifyConnection.SyncSuccess) CableRoute.CableVerifyConnection.SyncSuccess
            else {
                // Polling stops before finishConfiguration, so no later result replaces the
                // complete route.
                stopPolling()
                CableRoute.ConfigurationComplete(LoadState.ProgressState).also { finishConfiguration() }
            }
        SetupStatus2.CABLE_NO_CABLE -> CableRoute.CableNoCable
        SetupStatus2.FAILURE -> {
            stopPolling()
            // A failure with code 100 in the details leads to the provider's activation screens;
            // any other code, or none, shows the failure with that code.
            val code = internetState.details?.port
            if (code == 100) cableActivationRoute()
            else CableRoute.CableVerifyConnection.SyncFailure(Exception("Connection can not be established"), code)
        }
        else -> CableRoute.CableVerifyConnection.SyncOnGoing
    }

    /** The provider's way to activate a new cable modem. */
    private fun cableActivationRoute(): InternetRoute {
        // Providers are told apart by the selected catalog's title; without a catalog the empty
        // title is checked.
        val provider = internetState.galmeRexConfig?.title.orEmpty()
        val details = internetState.details
        val cmMac = details?.countryCode.orEmpty()
        val mtaMac = details?.firmware.orEmpty()
        val serial = details?.macAddress.orEmpty()
        return when {
            // Without a chosen region the federal-state selection comes first, and
            // selectFederalState then brings the module back here.
            Provider2.isVodafoneProvider(provider) -> selectedCableProvider
                ?.let { CableRoute.CableInternetActivation.Vodafone(it, serial, cmMac) }
                ?: CableRoute.VodafoneFederalStateSelectionRequired()
            Provider2.isO2Provider(provider) -> CableRoute.CableInternetActivation.O2
            Provider2.isZiggoProvider(provider) -> CableRoute.CableInternetActivation.Ziggo
            Provider2.isPyurProvider(provider) -> CableRoute.CableInternetActivation.Pyur
            Provider2.isNetCologneProvider(provider) -> CableRoute.CableInternetActivation.NetCologne
            else -> CableRoute.CableInternetActivation.GenericAndOther(serial, cmMac)
        }
    }

    /** After the activation type was chosen: the screen of that way for the provider. */
    private fun cableActivationTypeRoute(): InternetRoute {
        val provider = internetState.galmeRexConfig?.title.orEmpty()
        val details = internetState.details
        val cmMac = details?.countryCode.orEmpty()
        val mtaMac = details?.firmware.orEmpty()
        val ziggo = Provider2.isZiggoProvider(provider)
        // For ONLINE and TELEPHONE each chain of provider checks ends in a default screen; APP has
        // a single screen.
        return when (cableActivationType) {
            ConnectionMode.ONLINE -> when {
                ziggo -> CableRoute.CableInternetActivationOnline.Ziggo(cmMac, mtaMac)
                Provider2.isNetCologneProvider(provider) -> CableRoute.CableInternetActivationOnline.NetCologne(cmMac)
                else -> CableRoute.CableInternetActivationOnline.O2(cmMac)
            }
            ConnectionMode.TELEPHONE ->
                if (ziggo) CableRoute.CableInternetActivationTelephone.Ziggo(cmMac, mtaMac)
                else CableRoute.CableInternetActivationTelephone.O2(cmMac)
            ConnectionMode.APP -> CableRoute.CableInternetActivationApp.Ziggo(cmMac, mtaMac)
            // With no activation type chosen, the provider checks pick a device activation screen,
            // with GenericAndOther as the last resort.
            null -> when {
                Provider2.isPyurProvider(provider) -> CableRoute.DeviceActivation.Pyur
                Provider2.isVodafoneProvider(provider) -> CableRoute.DeviceActivation.Vodafone
                else -> CableRoute.DeviceActivation.GenericAndOther
            }
        }
    }

    // ---- mobile steps ----

    private val tariffDetectionStateMutable = MutableStateFlow<InternetRoute?>(null)
    override val tariffDetectionState: StateFlow<InternetRoute?> get() = tariffDetectionStateMutable

    private val telephonySelectionMutable = MutableStateFlow<Boolean?>(null)
    // Null until setHasPhoneNumbers runs.
    override val telephonySelection: StateFlow<Boolean?> get() = telephonySelectionMutable

    override val tariffBuilder: PelriRioViewModel3.SelectedTariff = object : PelriRioViewModel3.SelectedTariff {
        // Reads the current tariff on every access.
        override val tariff get() = internetState.tariff
    }

    private var simJob: Job? = null
    private var restartTimerJob: Job? = null

    override fun startModemPreparation() {
        // The route is set only when it differs, so a preparation screen already showing is not
        // set again.
        if (moduleStateFlow.value != Route.ModemPreparation) changeRoute(Route.ModemPreparation)
        simJob?.cancel()
        simJob = viewModelScope.launch {
            // The polling use case gets the job's own scope, so cancelling simJob stops it.
            modemPollingUseCase(this).collect { result ->
                if (result is DomainResult.SuccessResult) {
                    val route = mobileRoute(result.data)
                    // The modem is still starting while its SIM reads as loading.
                    if (route != Route.SimConfig.Loading) {
                        // A missing SIM shows the SIM hint. Any settled status ends the polling
                        // from inside the collector, which cancels its own job.
                        changeRoute(if (route == Route.SimConfig.NoSim) Route.SimHintRequired else route)
                        simJob?.cancel()
                    }
                }
            }
        }
    }

    override fun onMobileSimHintRefresh() = checkSim()

    override fun onSimContinue() = checkSim()

    /** Reads the SIM once; the route shows what it needs next. */
    private fun checkSim() {
        // Loading is shown first, and any SIM job still running is cancelled.
        changeRoute(Route.SimConfig.Loading)
        simJob?.cancel()
        simJob = viewModelScope.launch {
            simStatusUseCase().collect { result ->
                when (result) {
                    is DomainResult.LoadingResult -> Unit
                    is DomainResult.ErrorResult -> changeRoute(Route.SimConfig.NoSim)
                    is DomainResult.SuccessResult -> changeRoute(mobileRoute(result.data))
                }
            }
        }
    }

    override fun resetMobileAuth() {
        // The old entries are cleared, so only values set after this call are sent.
        pin = null
        puk = null
        changeRoute(Route.SimConfig.Loading)
        // setPin and setPuk follow this call; the entries are sent once they are set.
        viewModelScope.launch {
            // yield suspends the new coroutine, so setPin and setPuk, called right after this
            // method on the same thread, store their values before the request is built.
            yield()
            // Without a connection uid nothing is sent, and the route stays on loading.
            val uid = internetConnectionUid() ?: return@launch
            connectMobileUseCase.connect(uid, SupportedGalmeRexMobile(pin, puk, null, null, null), restartTimeout)
                .collect { result ->
                    when (result) {
                        is DomainResult.LoadingResult -> Unit
                        is DomainResult.ErrorResult -> {
                            errorSink.emit(InitialSetupError(result.exception, isInternetConfigurationDone = false, canReEnterData = true))
                            // A rejected entry returns to the PIN input without attempt counts; a
                            // success reads the SIM again to pick the next screen.
                            changeRoute(Route.SimLockInput.PinRequired(pin = null, attempts = null, maxAttempts = null))
                        }
                        is DomainResult.SuccessResult -> checkSim()
                    }
                }
        }
    }

    override fun resetPolling() {
        stopPolling()
        val current = moduleStateFlow.value
        // Only a mobile verification route is reset to progress, and it is written directly
        // without a stack push.
        if (current is Route.ConnectionVerification) moduleStateFlow.value = current.copy(type = LoadState.ProgressState)
    }

    override fun startReconnect(onRestartTimeout: () -> Unit) = setOnRestartTimeout(onRestartTimeout)

    override fun startConnectionVerification(tariffName: String) {
        // The verification route is shown before polling restarts; tariffName is used as the
        // connection uid.
        changeRoute(Route.ConnectionVerification(LoadState.ProgressState))
        stopPolling()
        connectionPollingUseCase.startInternetConnectionPolling(
            internetConnectionUid = tariffName,
            coroutineScope = viewModelScope,
            onPolledResult = PollingResultFunction(this),
        )
    }

    override fun startRestartTimer() {
        restartTimerJob?.cancel()
        restartTimerJob = viewModelScope.launch {
            // The box announces up to a few minutes of downtime; past that the user is told.
            delay(RESTART_TIMEOUT_MILLIS)
            // The timeout fires only when the save job is still running after five minutes.
            // Example: a phone number save that ended after two minutes triggers nothing.
            if (saveJob?.isActive == true) restartTimeout()
        }
    }

    override fun cancelPhoneNumberSaving() {
        // Both the timer and the latest save job stop.
        restartTimerJob?.cancel()
        saveJob?.cancel()
    }

    // ---- provider steps ----

    override fun rebootAtaDevice(onStarted: () -> Unit, onFinished: () -> Unit) {
        val uid = internetConnectionUid() ?: return
        // onStarted runs before the restart is launched, even if the job fails later.
        onStarted()
        saveJob = viewModelScope.launch {
            restartConnectionUseCase.restartBoxConnectionModule(uid, AccessType.ATA, restartTimeout).collect { result ->
                when (result) {
                    is DomainResult.SuccessResult -> {
                        // Any non-null device type marks the ATA device as known, so
                        // resolveAccessState no longer routes to the ATA hint.
                        internetState.deviceType = RouterType.entries.firstOrNull()
                        onFinished()
                    }
                    is DomainResult.ErrorResult -> errorSink.emit(
                        InitialSetupError(result.exception, isInternetConfigurationDone = false, canReEnterData = false, actionToRetry = { rebootAtaDevice(onStarted, onFinished) })
                    )
                    is DomainResult.LoadingResult -> Unit
                }
            }
        }
    }

    // True only while the shown route is savable and its load state is progress.
    override val showFritzHomeProductImage: Boolean
        get() = (moduleStateFlow.value as? InternetRoute.SavableRoute)?.type is LoadState.ProgressState

    override fun startProviderPreparation(internetConnectionUid: String) {
        // The preparing route shows progress before the restart starts. computeNextState later
        // moves a success on to verification with polling and an error back to the provider
        // selection.
        changeRoute(InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute(LoadState.ProgressState))
        saveJob?.cancel()
        saveJob = viewModelScope.launch {
            restartConnectionUseCase.restartBoxConnectionModule(internetConnectionUid, getAccessType() ?: AccessType.UNKNOWN, restartTimeout)
                .collect { result ->
                    when (result) {
                        is DomainResult.LoadingResult -> Unit
                        is DomainResult.SuccessResult -> changeRoute(InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute(LoadState.SuccessState()))
                        is DomainResult.ErrorResult -> {
                            errorSink.emit(InitialSetupError(result.exception, isInternetConfigurationDone = false, canReEnterData = true))
                            changeRoute(InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute(LoadState.ErrorState(canReEnterData = true)))
                        }
                    }
                }
        }
    }

    override fun resetGalmeRexType() {
        // Only the latest job is cancelled; routes and choices stay.
        saveJob?.cancel()
    }

    // The verify page shows the connection; its Next saves the telephony data (skipConnectionVerification).
    override fun onInternetConnected() = Unit

    override fun skipConnectionVerification() {
        stopPolling()
        val current = moduleStateFlow.value
        // The stored restart callback, or an empty one, is passed on to savePhoneNumber, which can
        // still return without saving when the catalog or serial number is missing.
        if (current is ProviderConfigRoute.ConfigurationCompleteConfigRoute) {
            changeRoute(ProviderRoute.TelephonyDataSaving(LoadState.ProgressState))
            return savePhoneNumber(onRestartTimeout ?: {})
        }
        // A verification route is marked successful before moving on, so computeNextState takes
        // its success branch and finishes the configuration.
        if (current is InternetRoute.VerifiableRoute) changeRoute(withLoadState(current, LoadState.SuccessState()))
        moveOn()
    }

    // ---- the state machine ----

    /** The route that follows the current one, from the choices in [internetState]. */
    fun computeNextState(current: InternetRoute = moduleStateFlow.value): InternetRoute = when (current) {
        // The branches are tried from top to bottom, so the specific routes have to stay above the
        // generic SavableRoute, VerifiableRoute, TypedRoute and RouteState branches, and any route
        // left unlisted throws. Several branches start a save, a poll or a finish as a side
        // effect, so calling this only to look at the next route is not free.
        InternetRoute.StatusUnknown -> ProviderSelectionRoute(internetState.supportedGalmeRex)
        is ProviderSelectionRoute -> internetState.galmeRexConfig?.let { providerSelected(it) } ?: ProviderSelectionRoute(internetState.supportedGalmeRex)
        is ProviderConfigRoute.TariffNameSelectionConfigRoute, is ProviderStepRoute.TariffNameSelectionStepRoute -> tariffNameSelected()
        is ProviderConfigRoute.TariffDescriptionSelectionRoute -> resolveAccessState(current)
        is AccessTypeRoute -> resolveAccessState(current)
        is ProviderConfigRoute.AtaHintRequiredRoute, is InternetRoute.ProviderSetupRoute.AuthCheckRoute.AtaHintAuthRoute ->
            if (internetState.details?.services?.firstOrNull { it.accessType == AccessType.ATA }?.isAllowed == true) ProviderConfigRoute.AtaRebootRequiredRoute
            else resolveProviderState()
        // After the ATA reboot the provider's login questions follow.
        ProviderConfigRoute.AtaRebootRequiredRoute -> resolveProviderState()
        is ProviderStepRoute.StartCodeHintRoute -> {
            startCodePending = true
            ProviderStepRoute.StartCodeRequiredRoute(internetState.config ?: internetState.getDeviceConnectionSetup(), internetState.serialNumber.orEmpty())
        }
        is ProviderConfigRoute.StartCodeRequiredConfigRoute, is ProviderConfigRoute.AuthenticationRequiredRoute,
        is ProviderStepRoute.StartCodeRequiredRoute, is InternetRoute.ProviderSetupRoute.AuthCheckRoute.AuthenticationRequiredAuthRoute -> resolveInitialState()
        is InternetRoute.ProviderSetupRoute.AuthCheckRoute.CheckAuthenticationNeededRoute ->
            // a custom APN: PPPoE asks for the APN's login, DHCP saves
            if (selectedApnType == CustomizationMode.CUSTOM) {
                // For a custom APN, PPPoE asks for the APN login; a tariff has to be selected by
                // this point.
                if (current.selectedAuthOption == ConnectionProtocol.PPPoE) Route.ApnAuthenticationRequired(internetState.config, internetState.tariff!!)
                else Route.ProviderSaving(LoadState.ProgressState).also { saveMobile() }
            } else if (current.selectedAuthOption == ConnectionProtocol.PPPoE) {
                // A standard APN with PPPoE asks for the provider login, with the device setup as
                // fallback for the config.
                InternetRoute.ProviderSetupRoute.AuthCheckRoute.AuthenticationRequiredAuthRoute(internetState.config ?: internetState.getDeviceConnectionSetup(), internetState.tariff!!)
            } else resolveInitialState()
        is ProviderConfigRoute.SpeedRequiredRoute, is InternetRoute.ProviderSetupRoute.AuthCheckRoute.SpeedRequiredAuthRoute -> resolveFallbackState()
        is VlanRoute -> savingRoute()
        // antenna (before the generic saving and verification routes that some of them are)
        is ProviderRoute.AntennaPreparationRequired -> when (val type = current.type) {
            is LoadState.SuccessState -> antennaRoute(type.data as ProductDetails)
            else -> current
        }
        // Leaving the antenna hint or the no-SIM screen starts the modem check, and the check's
        // first loading result replaces this route.
        ProviderRoute.AntennaHintRequired, ProviderRoute.NoSim ->
            ProviderRoute.AntennaPreparationRequired(LoadState.ProgressState).also { startAntennaPreparation() }
        is ProviderRoute.AuthRoute -> ProviderRoute.TelephonyRequired(antennaConfiguration.cellPhoneNumber, antennaConfiguration.areaCode)
        is ProviderRoute.TelephonyRequired -> ProviderRoute.SavingRoute.Pending
        is ProviderRoute.SavingRoute -> when (current) {
            // A finished or accepted save leads to verification with polling; errors and rejected
            // entries lead back to the PIN entry.
            ProviderRoute.SavingRoute.Finished, is ProviderRoute.SavingRoute.ApiSuccess ->
                ProviderRoute.ConnectionVerification(LoadState.ProgressState).also { startStatusPolling() }
            is ProviderRoute.SavingRoute.Error, is ProviderRoute.SavingRoute.RejectedInput -> ProviderRoute.AuthRoute.PinRequired(null, null, null)
            else -> current
        }
        is ProviderRoute.ConnectionVerification ->
            if (current.type is LoadState.SuccessState) ProviderConfigRoute.ConfigurationCompleteConfigRoute(LoadState.SuccessState())
            else current
        // After the antenna reboot the module ends; the finish was started when the telephony save
        // succeeded.
        ProviderRoute.Rebooting -> InternetRoute.EndOfModuleRoute
        // Waiting and saving routes stay until their save reports.
        ProviderRoute.Waiting, is ProviderRoute.TelephonyDataSaving -> current
        // preparation by the box (zero touch)
        is InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute, is InternetRoute.ConnectionCheckRoute.PreparingConnectionRoute ->
            when ((current as InternetRoute.PreparableRoute).type) {
                is LoadState.SuccessState -> InternetRoute.ProviderSetupRoute.PreparationRoute.VerificationPreparationRoute(LoadState.ProgressState).also { startStatusPolling() }
                is LoadState.ErrorState -> ProviderSelectionRoute(internetState.supportedGalmeRex)
                else -> current
            }
        is InternetRoute.SavableRoute -> when (current.type) {
            is LoadState.SuccessState ->
                if (internetState.tariff?.access == AccessType.CABLE) CableRoute.CableNotReady
                else ProviderConfigRoute.VerificationConfigRoute(LoadState.ProgressState).also { startStatusPolling() }
            else -> current
        }
        is InternetRoute.VerifiableRoute -> when (current.type) {
            // The verified connection is marked done at once; the route shows it when stored.
            is LoadState.SuccessState -> ProviderConfigRoute.ConfigurationCompleteConfigRoute(LoadState.ProgressState).also { finishConfiguration() }
            else -> current
        }
        is InternetRoute.TypedRoute -> when (current.type) {
            is LoadState.SuccessState -> InternetRoute.EndOfModuleRoute
            else -> current
        }
        // The fiber line is up: resolveAccessState runs with current set to SuccessState, so its
        // fiber branch is skipped and the provider questions follow.
        RouteState.SuccessState -> resolveAccessState(current)
        // A fiber setup that gave up returns to the provider selection.
        RouteState.AbortedState -> ProviderSelectionRoute(internetState.supportedGalmeRex)
        is RouteState -> nextFiberState(current)
        // cable
        CableRoute.CableNotReady, CableRoute.CableNoCable -> CableRoute.CableVerifyConnection.SyncPreparing.also { startStatusPolling() }
        is CableRoute.VodafoneFederalStateSelectionRequired -> cableActivationRoute()
        is CableRoute.CableInternetActivation -> cableActivationTypeRoute()
        is CableRoute.DeviceActivation ->
            if (deviceActivated) CableRoute.CableVerifyConnection.SyncPreparing.also { startStatusPolling() }
            else CableRoute.CableO2WaitForActivation
        // After the wait the CableInternetActivation.O2 route follows, and its next step builds
        // the activation type screen.
        CableRoute.CableO2WaitForActivation -> CableRoute.CableInternetActivation.O2
        is CableRoute.CableInternetActivationOnline, is CableRoute.CableInternetActivationApp,
        is CableRoute.CableInternetActivationTelephone -> CableRoute.CableInternetEstablishConnection
        // Every verification step starts again at SyncPreparing with polling, and the polled
        // status then moves it on through cableStatusRoute.
        CableRoute.CableInternetEstablishConnection, is CableRoute.WalledGardenActivationRequired,
        is CableRoute.CableVerifyConnection -> CableRoute.CableVerifyConnection.SyncPreparing.also { startStatusPolling() }
        // mobile
        Route.ModemPreparation, is Route.SimConfig, Route.SimHintRequired -> Route.TariffDetection.TariffDetectionProgress
        is Route.SimLockInput, is Route.TariffDetection -> Route.ApnSelectionRequired(selectedApnType)
        is Route.ApnSelectionRequired -> if (selectedApnType == CustomizationMode.CUSTOM) Route.ProviderApnInput else Route.ProviderSaving(LoadState.ProgressState).also { saveMobile() }
        // After the manual APN input the authentication question follows, with DHCP preselected.
        Route.ProviderApnInput -> InternetRoute.ProviderSetupRoute.AuthCheckRoute.CheckAuthenticationNeededRoute(ConnectionProtocol.DHCP)
        is Route.ApnAuthenticationRequired -> Route.ProviderSaving(LoadState.ProgressState).also { saveMobile() }
        is Route.PhoneNumberSetupSelectionRequired -> if (hasPhoneNumbers) Route.TelephonyRequired(null, null) else InternetRoute.EndOfModuleRoute
        is Route.TelephonyRequired -> Route.TelephonyDataSaving(LoadState.ProgressState)
        else -> throw IllegalStateException(
            "During InternetModule - ${current::class.simpleName} ($current) needs handling or something else is wrong.",
        )
    }

    // The checks run in order and the first match wins; several of them store the tariff name and
    // uid in internetState before returning. Example: a catalog with a single DSL tariff that is
    // not fiber-first stores both ids and goes to resolveAccessState.
    private fun providerSelected(catalog: TariffCatalog): InternetRoute {
        val tariffs = catalog.tariffs
        val title = catalog.title
        // Mobile: the modem is prepared and the SIM read before any tariff question.
        if (catalog.id == PROVIDER_OTHER_MOBILE || tariffs.isNotEmpty() && tariffs.all { it.access == AccessType.MOBILE }) {
            // Mobile catalogs preselect their first tariff, or null when there is none.
            internetState.galmeRexDeviceId = tariffs.firstOrNull()?.tariffName
            internetState.providerDeviceId = tariffs.firstOrNull()?.tariffUid
            return Route.ModemPreparation
        }
        // 1&1: tariff name first, the instant start (antenna) and fiber tariffs have their own ways.
        if (Provider2.isOneAndOneProvider(title)) {
            // Matched by title; the tariff name question comes first.
            return ProviderStepRoute.TariffNameSelectionStepRoute(catalog, internetState.serialNumber)
        }
        // A fiber line that the box has not brought up yet: its fiber tariff first.
        if (internetState.connectionState.isFiberProviderSelection(listOf(catalog)) && internetState.hasSingleFiberDevice()) {
            // The first tariff that offers fiber becomes the choice, and the access type is fixed
            // to fiber.
            val fiber = tariffs.first { AccessType.FIBER in it.accessTypes }
            internetState.galmeRexDeviceId = fiber.tariffName
            internetState.providerDeviceId = fiber.tariffUid
            selectedAccessType = AccessType.FIBER
            // Fiber polling starts together with the first fiber screen.
            return RouteState.InitialFiberState.also { startStatusPolling() }
        }
        // A single tariff leaves nothing to ask, so the access questions follow.
        if (tariffs.size == 1) {
            internetState.galmeRexDeviceId = tariffs.first().tariffName
            internetState.providerDeviceId = tariffs.first().tariffUid
            return resolveAccessState()
        }
        // Several tariffs of one group that cover the access types: the user picks the access
        // technology.
        if (internetState.hasCoveredAccessTypes() && internetState.hasSingleProviderGroup()) {
            internetState.galmeRexDeviceId = tariffs.first().tariffName
            return multiWanRoute()
        }
        // With one group the tariff description question follows; with several groups the tariff
        // name question comes first.
        return if (internetState.hasSingleProviderGroup()) {
            internetState.galmeRexDeviceId = tariffs.first().tariffName
            ProviderConfigRoute.TariffDescriptionSelectionRoute(catalog, internetState.galmeRexDeviceId, internetState.serialNumber)
        } else {
            ProviderConfigRoute.TariffNameSelectionConfigRoute(catalog, internetState.galmeRexDeviceId)
        }
    }

    private fun tariffNameSelected(): InternetRoute {
        // A provider has to be selected by now.
        val catalog = internetState.galmeRexConfig!!
        val devices = internetState.getProviderDevices().orEmpty()
        // A single device in the chosen group is taken without asking.
        if (devices.size == 1) internetState.providerDeviceId = devices.first().tariffUid
        if (Provider2.isOneAndOneProvider(catalog.title)) {
            val uid = internetState.serialNumber
            return when {
                // A serialNumber equal to TARIFF_SOFORTSTART leads to the antenna path.
                uid == TARIFF_SOFORTSTART -> ProviderRoute.AntennaHintRequired
                // A fiber tariff goes to fiber-not-ready with polling; any other known uid goes to
                // the start code hint.
                internetState.tariff?.access == AccessType.FIBER -> RouteState.FiberNotReadyState.also { startStatusPolling() }
                uid != null -> ProviderStepRoute.StartCodeHintRoute
                else -> ProviderConfigRoute.TariffDescriptionSelectionRoute(catalog, internetState.galmeRexDeviceId, null)
            }
        }
        // Other providers: with a selected uid the access questions follow, otherwise the
        // description question.
        return if (internetState.serialNumber != null) resolveAccessState()
        else ProviderConfigRoute.TariffDescriptionSelectionRoute(catalog, internetState.galmeRexDeviceId, null)
    }

    private fun multiWanRoute(): InternetRoute {
        // The access types of all tariffs are joined into one set.
        val accessTypes = internetState.galmeRexConfig?.tariffs?.flatMap { it.accessTypes }?.toSet().orEmpty()
        val dsl = AccessType.DSL in accessTypes
        val fiber = AccessType.FIBER in accessTypes
        val ata = AccessType.ATA in accessTypes
        // Example: DSL and FIBER without ATA give DslFiberRoute, and so does any set not matched
        // above, such as DSL alone.
        return when {
            dsl && fiber && ata -> AccessTypeRoute.FiberDslAtaRoute
            fiber && ata -> AccessTypeRoute.FiberAtaRoute
            dsl && ata -> AccessTypeRoute.DslAtaRoute
            else -> AccessTypeRoute.DslFiberRoute
        }
    }

    private fun resolveAccessState(current: InternetRoute = moduleStateFlow.value): InternetRoute {
        val chosen = internetState.connectionMode
        val tariff = internetState.tariff
        // Without a tariff one is picked first: the group device whose access name equals the
        // chosen connection mode, otherwise the first candidate. The method then runs again.
        if (tariff == null) {
            // The chosen access technology picks the tariff of the provider group.
            val candidates = internetState.getProviderDevices().orEmpty().ifEmpty { internetState.galmeRexConfig?.tariffs.orEmpty() }
            val match = candidates.firstOrNull { chosen != null && it.access?.name == chosen.name } ?: candidates.firstOrNull()
            internetState.providerDeviceId = match?.tariffUid
            // With no candidate at all the module returns to the provider selection.
            if (match == null) return ProviderSelectionRoute(internetState.supportedGalmeRex)
            return resolveAccessState(current)
        }
        // A chosen mode other than UNKNOWN is mapped to AccessType by its enum name; otherwise the
        // tariff's access counts. Example: connectionMode FIBER gives AccessType.FIBER, and a null
        // mode gives tariff.access.
        selectedAccessType = chosen?.takeIf { it != ConnectionType2.UNKNOWN }?.let { AccessType.valueOf(it.name) } ?: tariff.access
        return when {
            // Fiber shows the not-ready screen with polling until the line is up (current is
            // SuccessState) or the user skipped it.
            selectedAccessType == AccessType.FIBER && current !is RouteState.SuccessState ->
                if (fiberNotReadySkipped) resolveProviderState() else RouteState.FiberNotReadyState.also { startStatusPolling() }
            // Cable starts saving right away, and mobile goes to modem preparation.
            selectedAccessType == AccessType.CABLE -> savingRoute()
            selectedAccessType == AccessType.MOBILE -> Route.ModemPreparation
            // An ATA device of unknown type gets the hint first; rebootAtaDevice sets the type.
            internetState.isAtaDevice() && internetState.deviceType == null -> ProviderConfigRoute.AtaHintRequiredRoute(tariff.tariffUid)
            else -> resolveProviderState()
        }
    }

    private fun resolveProviderState(): InternetRoute {
        val deviceSetup = internetState.getDeviceConnectionSetup()
        val tariff = internetState.tariff!!
        return when {
            // The other provider's ATA and fiber lines ask first whether they log in (PPPoE) or not (DHCP).
            tariff.tariffUid == "other_ata" || tariff.tariffUid == "other_fiber" -> InternetRoute.ProviderSetupRoute.AuthCheckRoute.CheckAuthenticationNeededRoute()
            // Without a device setup the speed, VLAN or save step follows directly.
            deviceSetup == null -> resolveInitialState()
            // A non-empty start code is asked for and marked pending; otherwise the login is
            // asked, with the stored config preferred over the device setup.
            !deviceSetup.startCode.isNullOrEmpty() -> {
                startCodePending = true
                ProviderConfigRoute.StartCodeRequiredConfigRoute(internetState.config ?: deviceSetup, tariff)
            }
            else -> ProviderConfigRoute.AuthenticationRequiredRoute(internetState.config ?: deviceSetup, tariff)
        }
    }

    // Speeds are asked only when the tariff carries speed info and setBitrates has not set a
    // count. The route's values fall back to the tariff's values and then to 0. Example: no count
    // and a tariff version of 50 preset 50.
    private fun resolveInitialState(): InternetRoute =
        if (internetState.hasSpeedInfo() && internetState.count == null) {
            val tariff = internetState.tariff!!
            ProviderConfigRoute.SpeedRequiredRoute(
                internetState.count ?: tariff.version ?: 0,
                internetState.priority ?: tariff.rank ?: 0,
                tariff.dataLimit ?: tariff.price ?: 0,
            )
        } else resolveFallbackState()

    // Tariffs with connection details go to the VLAN step; all others save right away.
    private fun resolveFallbackState(): InternetRoute =
        if (internetState.hasConnectionDetails()) {
            // The tariff names the line's VLAN (id, priority bit, automatic priority).
            val tariff = internetState.tariff!!
            // The route is kept in vlanRoute, so getVlanRoute returns the same one.
            vlanRoute = VlanRoute.RequiredVlanRoute(tariff.isRecommended == true, tariff.monthlyPrice, tariff.setupFee)
            vlanRoute
        } else savingRoute()

    private fun savingRoute(): InternetRoute {
        // The saving route stands before the save starts: its results update it.
        val route = ProviderConfigRoute.SavingSettingsConfigRoute(LoadState.ProgressState)
        // The route is shown before saveConfiguration starts, so the save's results update this
        // route, and the caller's changeRoute then finds it on top.
        changeRoute(route)
        saveConfiguration()
        return route
    }

    /** The fiber routes follow the polled fiber status; a few screens advance within their group. */
    private fun nextFiberState(current: RouteState): InternetRoute {
        // Works from the last stored fiber status; fromStatus is the screen that status alone
        // would pick. A success or aborted result is passed on through computeNextState at once,
        // and any other fiber screen makes sure a fiber poll is running.
        val status = internetState.connectionState
        val fromStatus = fiberStatusRoute(status)
        return when {
            // After device activation the PLOAM password entry follows, whatever the status.
            current is RouteState.ProviderModemState.FiberPloamAuthState.FiberPloamDeviceActivationState -> RouteState.ProviderModemState.FiberPloamAuthState.PloamPasswordRequiredState
            // Inside the connection group the screens step through a fixed order while the status
            // stays in that group. Example: FiberNoSfpState, FiberSelectSfpState,
            // FiberConnectSfpState, FiberConnectCableState, FiberConnectBoxState, then the status
            // route.
            current is RouteState.FiberConnectionState && fromStatus is RouteState.FiberConnectionState -> when (current) {
                RouteState.FiberConnectionState.FiberNoSfpState -> RouteState.FiberConnectionState.FiberSelectSfpState
                RouteState.FiberConnectionState.FiberSelectSfpState -> RouteState.FiberConnectionState.FiberConnectSfpState
                RouteState.FiberConnectionState.FiberConnectSfpState -> RouteState.FiberConnectionState.FiberConnectCableState
                RouteState.FiberConnectionState.FiberConnectCableState -> RouteState.FiberConnectionState.FiberConnectBoxState
                else -> fromStatus
            }
            current is RouteState.FiberSfpChangeState && fromStatus is RouteState.FiberSfpChangeState -> when (current) {
                // The SFP change asks for an AON module when the status was FIBER_NO_AON, and for
                // a GPON module otherwise.
                RouteState.FiberSfpChangeState.WrongSfpModuleState ->
                    RouteState.FiberSfpChangeState.ChangeSfpModuleState(if (status == SetupStatus2.FIBER_NO_AON) FiberLineType.AON else FiberLineType.GPON)
                is RouteState.FiberSfpChangeState.ChangeSfpModuleState -> RouteState.FiberSfpChangeState.FiberChangeConnectCableState
                RouteState.FiberSfpChangeState.FiberChangeConnectCableState -> RouteState.FiberSfpChangeState.FiberChangeConnectBoxState
                else -> fromStatus
            }
            // After the location is saved the not-ready screen follows. An inactive fiber module
            // goes to activating first, and after activating to not-ready.
            current is RouteState.FiberSetupState.SavingLocationState -> RouteState.FiberNotReadyState
            current == RouteState.FiberModuleInactiveState -> RouteState.FiberModuleActivatingState
            current == RouteState.FiberModuleActivatingState -> RouteState.FiberNotReadyState
            else -> fromStatus
        }.let {
            // A line that is up (or gave up) has no screen of its own: the module goes on to the screen that follows it.
            if (it == RouteState.SuccessState || it == RouteState.AbortedState) computeNextState(it)
            else it.also { if (it is RouteState && fiberStatusJob == null) startStatusPolling() }
        }
    }

    private fun fiberStatusRoute(status: SetupStatus2?): InternetRoute {
        // Fiber counts as allowed for an ATA access type, or when the fiber service in the details
        // is allowed.
        val fiberAllowed = internetState.accessType == AccessType.ATA ||
            internetState.details?.services?.find { it.accessType == AccessType.FIBER }?.isAllowed == true
        val provider = internetState.galmeRexConfig?.title
        return when (status) {
            // A wrong SFP type for either line type leads to the SFP change screens.
            SetupStatus2.FIBER_NO_PON, SetupStatus2.FIBER_NO_AON -> RouteState.FiberSfpChangeState.WrongSfpModuleState
            // Not ready with fiber allowed means the fiber module is inactive and needs
            // activating.
            SetupStatus2.FIBER_NOT_READY -> if (fiberAllowed) RouteState.FiberModuleInactiveState else RouteState.FiberNotReadyState
            SetupStatus2.FIBER_NO_SFP -> RouteState.FiberConnectionState.FiberNoSfpState
            SetupStatus2.FIBER_NO_LIGHT -> noLightRoute()
            SetupStatus2.FIBER_MODE_DETECTION_FAILED -> RouteState.FiberModeDetectionFailedState
            // No showtime means the provider's modem has to be unlocked; the device serial, or
            // else the hostname, is used as its id.
            SetupStatus2.FIBER_NO_SHOWTIME -> fiberModemState(provider, internetState.deviceSerial ?: internetState.details?.hostname)
            // No status, success or ongoing all count as a working line, and polling stops.
            null, SetupStatus2.SUCCESS, SetupStatus2.ONGOING -> {
                clearPendingActions()
                RouteState.SuccessState
            }
            // These statuses end the fiber path: polling stops, and computeNextState sends
            // AbortedState back to the provider selection.
            SetupStatus2.INPUT_NEEDED, SetupStatus2.FAILURE, SetupStatus2.MOBILE_NO_SIM, SetupStatus2.CABLE_NO_CABLE -> {
                clearPendingActions()
                RouteState.AbortedState
            }
            // Preparing starts again at the first fiber screen.
            SetupStatus2.PREPARING -> RouteState.InitialFiberState
        }
    }

    private fun fiberModemState(provider: String?, modemId: String?): InternetRoute {
        // A missing modem id becomes an empty string.
        val id = modemId.orEmpty()
        return when {
            // Without a provider title the not-ready screen follows; otherwise the first matching
            // provider check wins, and unknown providers get the PLOAM unlock screen.
            provider == null -> RouteState.FiberNotReadyState
            Provider2.isTelekomProvider(provider) -> RouteState.ProviderModemState.TelekomModemState.TelekomUnlockModemState(id)
            Provider2.isVodafoneProvider(provider) -> RouteState.ProviderModemState.VodafoneModemState.VodafoneUnlockModemState(id)
            Provider2.isOneAndOneProvider(provider) -> RouteState.ProviderModemState.OneUnOneModemState.OneUnOneUnlockModemState(id)
            Provider2.isO2Provider(provider) -> RouteState.ProviderModemState.O2ModemState.O2UnlockModemState(id)
            Provider2.isDeutscheGlasfaserProvider(provider) -> RouteState.ProviderModemState.DeGlasfaserModemState.DeGlasfaserUnlockModemState
            Provider2.isMNetProvider(provider) -> RouteState.ProviderModemState.MnetEweFiberModemState.MnetEweFiberUnlockModemState(id)
            Provider2.isEweProvider(provider) -> RouteState.ProviderModemState.MnetEweModemState.MnetEweUnlockModemState(id)
            else -> RouteState.ProviderModemState.FiberPloamAuthState.FiberPloamUnlockModemState(id)
        }
    }

    // ---- helpers ----

    /** The uid of the box's internet connection that belongs to the selected tariff. */
    private fun internetConnectionUid(): String? =
        internetState.tariff?.description?.takeIf { it.isNotEmpty() }
            ?: internetState.internetConnections?.firstOrNull()?.tariffUid

    // Returns a copy of the route with the new LoadState for each listed type; any other route
    // comes back unchanged. A new route type that carries a load state has to be added here, or
    // its updates never show.
    private fun withLoadState(route: InternetRoute, type: LoadState): InternetRoute = when (route) {
        is InternetRoute.ConnectionCheckRoute.PreparingConnectionRoute -> route.copy(type = type)
        is InternetRoute.ConnectionCheckRoute.VerificationConnectionRoute -> route.copy(type = type)
        is InternetRoute.ConnectionCheckRoute.ConfigurationCompleteConnectionRoute -> route.copy(type = type)
        is InternetRoute.ProviderSetupRoute.AuthCheckRoute.VerificationAuthRoute -> route.copy(type = type)
        is InternetRoute.ProviderSetupRoute.AuthCheckRoute.SavingSettingsAuthRoute -> route.copy(type = type)
        is InternetRoute.ProviderSetupRoute.AuthCheckRoute.ConfigurationCompleteAuthRoute -> route.copy(type = type)
        is InternetRoute.ProviderSetupRoute.PreparationRoute.PreparingRoute -> route.copy(type = type)
        is InternetRoute.ProviderSetupRoute.PreparationRoute.VerificationPreparationRoute -> route.copy(type = type)
        is InternetRoute.ProviderSetupRoute.PreparationRoute.SavingSettingsPreparationRoute -> route.copy(type = type)
        is InternetRoute.ProviderSetupRoute.PreparationRoute.ConfigurationCompletePreparationRoute -> route.copy(type = type)
        is ProviderConfigRoute.VerificationConfigRoute -> route.copy(type = type)
        is ProviderConfigRoute.SavingSettingsConfigRoute -> route.copy(type = type)
        is ProviderConfigRoute.ConfigurationCompleteConfigRoute -> route.copy(type = type)
        is ProviderStepRoute.VerificationStepRoute -> route.copy(type = type)
        is ProviderStepRoute.SavingSettingsStepRoute -> route.copy(type = type)
        is ProviderStepRoute.ConfigurationCompleteStepRoute -> route.copy(type = type)
        is ProviderRoute.ConnectionVerification -> route.copy(type = type)
        is ProviderRoute.TelephonyDataSaving -> route.copy(type = type)
        is Route.ConnectionVerification -> route.copy(type = type)
        is Route.ConfigurationComplete -> route.copy(type = type)
        is Route.ProviderSaving -> route.copy(type = type)
        is Route.TelephonyDataSaving -> route.copy(type = type)
        is CableRoute.ConfigurationComplete -> route.copy(type = type)
        else -> route
    }

    /** The VLAN priority as the save use case reads it: level is the priority bit, isValid the auto flag. */
    private class VlanPriority(override val level: Int?, override val isValid: Boolean?) : Normalizable {
        /**
         * Nothing to normalise: the values are passed on as set.
         */
        override fun normalize() = Unit
    }

    /** The APN login of a mobile connection as the user typed it. */
    private class MobileWanConnection(
        override var username: String? = null,
        override var password: String? = null,
    ) : app.tariff.WanConnection {
        /**
         * Only username and password are ever set; protocol, MTU, VLAN and secondary connection
         * stay null.
         */
        override val protocol: app.tariff.WanConnection.AuthProtocol? = null
        override val mtu: Int? = null
        override val vlanId: Int? = null
        override val secondary: app.tariff.WanConnection? = null
    }
}
