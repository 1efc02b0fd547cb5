/*
 * Shows the country choice for the location wizard while the location state is SelectCountry, and
 * passes that choice to the view model on refresh. Render gives CountryScreen the state's country
 * list and current location, plus the country and Australian state held in two fields. Each
 * selection updates those fields and enables Next only when isSelectionComplete accepts the pair.
 * onRefresh sends both fields to viewModel.selectCountry before the base refresh, and onEnter
 * records progress.
 */
package de.zalriza.android.one.pelririo.modules.location

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.wizard2.AustralianCity
import app.wizard2.ProviderSettings
import app.location.module.LocationModuleRoute
import stephandler.StepHandler
import tracking.ProgressTracker
import app.wizard.WizardStep

/**
 * This module allows to change the country in case it was not detected automatically.
 */
class WizardStepCountry(
    private val viewModel: PelriRioViewModel
) : WizardStep(ROUTE, "ee_screen_location_country") {

    /**
     * This stays null until CountryScreen reports a selection.
     */
    private var selectedCountry: ProviderSettings? = null

    /**
     * This is overwritten on every selection, including with null, and is passed on as
     * selectedTimeZoneId.
     */
    private var selectedState: AustralianCity? = null


    /**
     * Both fields are plain properties rather than Compose state, so assigning them does not by
     * itself trigger recomposition.
     */
    @SuppressLint("UnrememberedMutableState")
    @Composable
    override fun Render(stepHandler: StepHandler) {

        val state = viewModel.locationState.collectAsStateWithLifecycle().value

        // Only SelectCountry is rendered, and any other state throws. When connectedTo is null,
        // the screen is given a fixed ConnectedClient value instead.
        when (state) {

            is LocationModuleRoute.SelectCountry -> CountryScreen(
                list = state.countries!!,
                country = selectedCountry,
                onSelect = { country, australianState ->
                    if (country != selectedCountry) {
                        selectedCountry = country
                    }
                    selectedState = australianState
                    stepHandler.setNextEnabled(
                        isSelectionComplete(
                            selectedCountry = selectedCountry,
                            selectedTimeZoneId = selectedState
                        )
                    )
                },
                wizardState = state.currentLocation,
                connectedClient = (viewModel.connectedTo
                    ?: ConnectedClient.FRITZ_BOX),

                timeZone = selectedState,
            )

            else -> error("unexpected state $state")
        }

    }

    override fun onEnter() {
        super.onEnter()
        ProgressTracker.trackProgress(PROGRESS_NAME)
    }

    override fun onRefresh() {
        // Both values are sent even when they are null.
        viewModel.selectCountry(
            selectedCountry = selectedCountry,
            selectedTimeZoneId = selectedState
        )
        super.onRefresh()
    }


    private companion object {
        const val ROUTE = "LocationModule_route_country"
        const val PROGRESS_NAME = "initial_box_setup_prog_country"
    }
}
