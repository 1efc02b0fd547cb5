package de.zalriza.android.one.pelririo.modules.location

import analytics.PelriRioAnalytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.wizard.WizardStep
import viewstates.LocationSetupModuleState
import stephandler.StepHandler

class WizardStepLanguage(private val viewModel: PelriRioViewModel) : WizardStep(
    routingId = "LocationModule_route_language",
    titleId = "ee_screen_location_language",
    backButtonEnabled = false
) {
    /**
     * Stays null until the user picks a language, which keeps Next disabled.
     */
    private var selectedLanguage: String? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val locationState by viewModel.stateFlow.collectAsStateWithLifecycle()

        // Runs after every composition so the Next button tracks the current selection.
        SideEffect {
            stepHandler.updateNextEnabled(selectedLanguage != null)
        }

        // Only SelectLanguage is valid in this step; any other state throws.
        when (val state = locationState) {
            is LocationSetupModuleState.SelectLanguage -> {
                // Defaults to FRITZ_BOX when no connected client is known.
                val connectedTo = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX

                LanguageScreen(
                    wizardState = state.wizardState,
                    languages = state.languages!!,
                    selectedLanguage = selectedLanguage,
                    connectedClient = connectedTo,
                    onLanguageSelected = { selectedLanguage = it })
            }

            else -> error("unexpected state $locationState")
        }
    }

    override fun onEnter() {
        super.onEnter()

        PelriRioAnalytics.trackProgress("initial_box_setup_prog_language")
    }

    override fun onRefresh() {
        // Throws if no language was chosen; the choice is passed on before the base refresh runs.
        viewModel.selectLanguage(selectedLanguage!!)

        super.onRefresh()
    }
}
