package de.zalriza.android.one.pelririo.viewmodels

import app.location.module.LocationModuleRoute
import app.wizard2.AustralianCity
import app.wizard2.ProviderSettings
import app.wizard2.ToggleState
import app.wizard2.WizardOptions
import app.wizard2.WizardState
import device.info.StepStatus
import kotlinx.coroutines.flow.StateFlow
import java.util.Stack

/**
 * Public API of the view model for the location step of the initial box setup.
 */
interface PelriRioViewModel4 {
    /**
     * Named differently from ConnectionSetupViewModel.setRestartTimeoutCallback, so one class can
     * implement both with separate bodies.
     */
    fun setRestartTimeoutCallback2(onRestartTimeout: () -> Unit)

    fun selectLanguage(selectedLanguageCode: String)

    /**
     * The time zone is optional, so a country can be selected with a null selectedTimeZoneId.
     */
    fun selectCountry(
        selectedCountry: ProviderSettings?,
        selectedTimeZoneId: AustralianCity?,
    )

    fun selectAnnex(selectedAnnexId: ToggleState?)

    fun setState2(targetState: LocationModuleRoute?)

    fun goBack2()

    fun setLocation(location: WizardState?)

    /**
     * Back-press handler. Returns `true` when the back event is consumed by the module,
     * `false` to let the default back handling happen.
     */
    fun onBackPressedRequested(): Boolean

    /**
     * Resets the setup state back to its start.
     */
    fun setState3()

    /**
     * Update ViewModel's location locationSettings with the new values.
     *
     * @param currentLocation The new current locationSettings.
     * @param supportedLocations The new supported locations.
     */
    fun updateLocations(
        currentLocation: WizardState?,
        supportedLocations: WizardOptions?,
    )

    /**
     * Current step status.
     */
    val setupStatus: StepStatus?

    val languageCode: String?

    /** Countries list for wizard flow. */
    val countries: List<ProviderSettings>?

    /** Current state. */
    val currentState: LocationModuleRoute

    /** Target state. */
    val targetState: LocationModuleRoute

    /**
     * Read-only here: callers can observe routes but cannot set them through this property.
     */
    val locationState: StateFlow<LocationModuleRoute>

    /** Navigation history of [LocationModuleRoute] states. */
    val locationStateHistory: Stack<LocationModuleRoute>
}

/** The location module's contract under the name the setup screen's view model gives it. */
typealias LocationModuleViewModel = PelriRioViewModel4
