/*
 * Drives a setup step where a language, a provider entry with one of its cities, and a toggle are
 * chosen. The choices are held in a mutable store, and the current screen is published as a
 * LocationModuleRoute through a StateFlow. updateLocations must run first: it loads the initial
 * state and options into the store, emits the first route and starts a coroutine that appends each
 * route it observes to a stack used for back navigation. Each select call checks its input against
 * the options, writes it into the store and emits the route from resolveState. Provider lookup and
 * saving run as use-case flows; inner collectors map their Loading, Success and Error results to
 * routes and push failures to the shared error flow.
 */
package de.zalriza.android.one.pelririo.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import domain.LocationConfiguration
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.pelririo.usecases.internet.GetSupportedGalmeRexUseCase
import de.zalriza.android.branolia.pelririo.usecases.location.SaveLocationUseCase
import app.mesh.config.InitialSetupError
import java.net.SocketTimeoutException
import java.util.Stack
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.wizard2.AustralianCity
import app.wizard2.WizardStore as LocationModel
import app.wizard2.ProviderSettings
import app.wizard2.ToggleState
import app.wizard2.WizardOptions
import app.wizard2.WizardState
import navigation.resolveBackTarget
import app.tariff.TariffCatalog
import app.location.module.LoadingState
import app.location.module.LocationModuleRoute
import app.location.module.ProvidersLoaded
import app.location.module.SaveErrorState
import app.location.module.resolveState
import device.info.StepStatus

/**
 * Both use cases are fetched from the provider once, at construction, and errorSink is shared with
 * whoever collects setup errors.
 */
class LocationModuleViewModelImpl(
    useCaseProvider: ParameterizedComponentProvider,
    private val errorSink: MutableSharedFlow<InitialSetupError>,
) : ViewModel(),
    PelriRioViewModel4 {
    companion object

    /**
     * Left uninitialised until the first updateLocations call, which is why that method checks
     * isInitialized before reading it.
     */
    private lateinit var locationModuleStateObserverJob: Job

    /**
     * Single mutable store that every select method writes to and resolveState, the getters and
     * onBackPressedRequested read from.
     */
    val locationModel: LocationModel = LocationConfiguration()

    private val stateFlow = MutableStateFlow<LocationModuleRoute>(LocationModuleRoute.StatusUnknown)
    override val locationState: StateFlow<LocationModuleRoute> = this.stateFlow

    /**
     * Filled only by LocationStateCollector, so it stays empty until updateLocations has started
     * the observer job.
     */
    private val backStack = Stack<LocationModuleRoute>()

    private val internetProvidersUseCase: GetSupportedGalmeRexUseCase =
        useCaseProvider.provide(GetSupportedGalmeRexUseCase::class)

    private val locationUseCase: SaveLocationUseCase =
        useCaseProvider.provide(SaveLocationUseCase::class)

    override val locationStateHistory: Stack<LocationModuleRoute> get() = this.backStack

    /**
     * Built fresh on every read from the store's providers and state, so it reflects later edits
     * but never the value currently in stateFlow.
     */
    override val currentState: LocationModuleRoute
        get() = LocationModuleRoute.SelectCountry(
            locationModel.options?.providers,
            locationModel.state,
        )

    override val languageCode: String? get() = locationModel.state?.ssid

    override val countries: List<ProviderSettings>? get() = locationModel.options?.providers

    override fun setLocation(location: WizardState?) {
        locationModel.state = location
    }

    override fun setState2(targetState: LocationModuleRoute?) {
        // Passes the history, the requested target and the current route; a null result means no
        // earlier route applies.
        val previousState = resolveBackTarget(this.backStack, targetState, this.stateFlow.value)

        if (previousState == null) {
            // With no earlier route the flow restarts at language selection, built from the
            // store's names and state, which may be null here.
            this.stateFlow.value =
                LocationModuleRoute.SelectLanguage(locationModel.options?.names, locationModel.state)
            return
        }

        // The two writes happen in order, but StateFlow keeps only the latest value, so a
        // collector that has not resumed in between sees just the resolved route.
        this.stateFlow.value = previousState
        this.stateFlow.value = resolveState()
    }

    override val targetState: LocationModuleRoute
        get() = if (hasConfirmedCountry()) {
            LocationModuleRoute.AnnexRequired(locationModel.state?.toggle)
        } else {
            LocationModuleRoute.SaveState.Saving
        }

    /**
     * Initialises the location settings from the provided [currentState] and [supportedLocations]
     * and starts recording the module states.
     * @param currentState: current location settings.
     * @param supportedLocations: supported languages, countries, annexes and time zones.
     */
    override fun updateLocations(
        currentLocation: WizardState?,
        supportedLocations: WizardOptions?,
    ) {
        // Runs before the null checks below, so null inputs are still logged, as "null" values.
        Logger.log(
            "LocationModuleViewModel",
            """LocationModule will be initialized with
                      | currentLanguage: ${currentLocation?.password},
                      | currentCountry: ${currentLocation?.ssid},
                      | currentAnnex: ${currentLocation?.toggle},
                      | currentTimezone: ${currentLocation?.city},
                      | currentState: ${currentLocation?.config},
                  """.trimMargin(),
        )
        // Throws NullPointerException for a null location before anything is stored; a null
        // supportedLocations throws on the next line after state has already been replaced.
        locationModel.state = currentLocation!!
        locationModel.options = supportedLocations!!

        // Options without names throw here, after both store fields are set.
        this.stateFlow.value =
            LocationModuleRoute.SelectLanguage(
                locationModel.options?.names!!,
                locationModel.state!!,
            )

        // Restarts the observer only if it was never started or has finished, so repeated calls
        // never attach a second collector that would record every route twice.
        if (!this::locationModuleStateObserverJob.isInitialized || !locationModuleStateObserverJob.isActive) {
            locationModuleStateObserverJob =
                viewModelScope.launch { this@LocationModuleViewModelImpl.locationState.collect(LocationStateCollector()) }
        }
    }

    override fun setState3() {
        // Each call launches a separate collection and keeps no Job, so overlapping calls run side
        // by side.
        viewModelScope.launch {
            internetProvidersUseCase.getSupportedInternetProviders().collect(ProviderResultCollector())
        }
    }

    /**
     * updates location language based on [selectedLanguageCode]
     * @param selectedLanguageCode: must be one of the supported languages
     */
    override fun selectLanguage(selectedLanguageCode: String) {
        Logger.log("LocationModuleViewModel", "updateLanguage $selectedLanguageCode")
        // Throws IllegalArgumentException when options or names are null or the code is absent,
        // leaving the store unchanged.
        require(locationModel.options?.names?.contains(selectedLanguageCode) == true) {
            "The provided selectedLanguageCode $selectedLanguageCode is not part of supportedLocations."
        }
        locationModel.name = selectedLanguageCode

        this.stateFlow.value = resolveState()
    }

    override fun selectCountry(
        selectedCountry: ProviderSettings?,
        selectedTimeZoneId: AustralianCity?,
    ) {
        Logger.log(
            "LocationModuleViewModel",
            "updateCountry&Timezone ${selectedCountry?.title} / $selectedTimeZoneId",
        )
        // A null country is allowed and clears the stored provider; a non-null one must appear in
        // the options' providers.
        require(selectedCountry == null || locationModel.options?.providers?.contains(selectedCountry) == true) {
            "The provided selectedCountry $selectedCountry is not part of supportedLocations."
        }
        locationModel.provider = selectedCountry

        // Runs after the provider has been stored, so the city is checked against the newly
        // selected provider; if this check throws, that provider stays set. A non-null city with a
        // null country always fails, because provider?.cities is null.
        require(
            selectedTimeZoneId == null ||
                locationModel.provider?.cities?.contains(selectedTimeZoneId) == true,
        ) {
            "The provided selectedTimeZoneId $selectedTimeZoneId is not supported by country ${locationModel.provider}."
        }
        locationModel.city = selectedTimeZoneId

        this.stateFlow.value = resolveState()
    }

    /**
     * updates location annex based on [selectedAnnexId].
     * @param selectedAnnexId: must be part of the supported annexes
     */
    override fun selectAnnex(selectedAnnexId: ToggleState?) {
        Logger.log("LocationModuleViewModel", "updateAnnex $selectedAnnexId")
        // Requires an enabled provider, and the id must be in the options' toggles; a null id
        // passes only if that list contains null.
        require(
            locationModel.provider?.enabled == true &&
                locationModel.options?.toggles?.contains(selectedAnnexId) == true,
        ) {
            "The provided selectedTimeZoneId $selectedAnnexId is not supported by country ${locationModel.provider}."
        }
        locationModel.setToggle(selectedAnnexId)

        this.stateFlow.value = resolveState()
    }

    /** Saves the configured location and publishes the resulting save state. */
    override fun setRestartTimeoutCallback2(onRestartTimeout: () -> Unit) {
        viewModelScope.launch {
            // The callback goes to the save use case; the result flow is turned into save routes
            // by SaveLocationResultCollector.
            locationUseCase.invoke(locationModel, onRestartTimeout).collect(SaveLocationResultCollector())
        }
    }

    /** Whether a country is selected and enabled. */
    fun hasConfirmedCountry(): Boolean = locationModel.provider != null && locationModel.provider?.enabled == true

    override val setupStatus: StepStatus? get() = locationModel.state?.config

    override fun onBackPressedRequested(): Boolean {
        // True when any stored choice differs from the initial state. Name and provider title use
        // equality, while city and toggle use reference inequality, so an equal but distinct city
        // object counts as a change. An unset choice (null) never counts.
        return (locationModel.name != null && locationModel.name != locationModel.state?.password) ||
            (locationModel.provider?.title != null && locationModel.provider?.title != locationModel.state?.ssid) ||
            (locationModel.city != null && locationModel.city !== locationModel.state?.city) ||
            (locationModel.toggleState != null && locationModel.toggleState !== locationModel.state?.toggle)
    }

    /** Moves to the state resolved from the current location model. */
    override fun goBack2() {
        val currentState = this.stateFlow.value
        // Unlike setState2, this ignores the history stack and jumps directly to whatever the
        // store resolves to.
        val targetState = resolveState()
        Logger.log(
            "LocationModuleViewModel",
            "${currentState.describe()} has triggered a simple module state change to $targetState.",
        )
        this.stateFlow.value = targetState
    }

    /** Collector that handles [DomainResult] for saving the location. */
    inner class SaveLocationResultCollector : FlowCollector<DomainResult<Unit>> {
        override suspend fun emit(result: DomainResult<Unit>) =
            when (result) {
                is DomainResult.LoadingResult -> {
                    stateFlow.value = LocationModuleRoute.SaveState.Saving
                }

                is DomainResult.SuccessResult -> {
                    stateFlow.value = LocationModuleRoute.SaveState.SaveSuccess
                }

                is DomainResult.ErrorResult -> {
                    // A socket timeout is mapped to the same success route as a real success, and
                    // nothing is sent to errorSink.
                    if (result.exception is SocketTimeoutException) {
                        stateFlow.value = LocationModuleRoute.SaveState.SaveSuccess
                    } else {
                        // emit on the shared flow may suspend until there is room, so the error
                        // route is published only after the error has been handed over.
                        errorSink.emit(InitialSetupError(result.exception, false, canReEnterData = true))
                        stateFlow.value = LocationModuleRoute.SaveState.SaveError(canReEnterData = true)
                    }
                }
            }
    }

    /** Collector that handles [DomainResult] for [TariffCatalog]. */
    inner class ProviderResultCollector : FlowCollector<DomainResult<List<TariffCatalog>>> {
        override suspend fun emit(value: DomainResult<List<TariffCatalog>>) =
            when (value) {
                is DomainResult.LoadingResult -> {
                    this@LocationModuleViewModelImpl.stateFlow.value = LoadingState
                }

                is DomainResult.SuccessResult -> {
                    this@LocationModuleViewModelImpl.stateFlow.value = ProvidersLoaded(value.data)
                }

                is DomainResult.ErrorResult -> {
                    // The retry action calls setState3 again, which starts a new provider
                    // collection.
                    errorSink.emit(InitialSetupError(value.exception, false, false, actionToRetry = { setState3() }))
                    // canReEnterData is false here, whereas a failed save uses true.
                    this@LocationModuleViewModelImpl.stateFlow.value = SaveErrorState(canReEnterData = false)
                }
            }
    }

    /** Collector that records each [LocationModuleRoute] in the state history. */
    inner class LocationStateCollector : FlowCollector<LocationModuleRoute> {
        override suspend fun emit(value: LocationModuleRoute) {
            // Called for each route collected from locationState; because StateFlow skips values
            // equal to the current one, consecutive identical routes are stored once.
            locationStateHistory.add(value)
            Logger.log(
                "WifiModuleViewModelImpl",
                "current flow is LocationFlow with state $value"
            )
        }
    }
}
