/*
 * Defines the wizard step that shows a language picker and hands the chosen code to the view
 * model. Render collects the view model's location state and accepts only the SelectLanguage
 * state. It passes that state to LanguageScreen, which reports a preselected or picked code into
 * the step's selectedLanguage field. A SideEffect enables the next action once a code is set.
 * onRefresh then forwards that code to viewModel.selectLanguage.
 */
package de.zalriza.android.one.pelririo.modules.location

import analytics.PelriRioAnalytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.wizard.WizardStep
import app.location.module.LocationModuleRoute as LocationSetupModuleState
import stephandler.StepHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmDropDownMenu
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import app.setup4.determineClientConnectedToString as stringResourceForDevice
import device.info.StepStatus
import theme.AvmTheme
import app.wizard2.WizardState
import java.util.Locale

/**
 * canGoBackward is false, so this step is set up without a backward move.
 */
class WizardStepLanguage(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "LocationModule_route_language",
    screenName = "ee_screen_location_language",
    canGoBackward = false
) {
    /**
     * A plain field, not Compose state: writing it does not trigger recomposition. It lives as
     * long as the step object.
     */
    private var selectedLanguage: String? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val locationState by viewModel.locationState.collectAsStateWithLifecycle()

        // SideEffect runs after the composition succeeds, so it sees the value LanguageScreen
        // reported during the same pass.
        SideEffect {
            stepHandler.updateNextEnabled(selectedLanguage != null)
        }

        // Any other location state throws, so this step must only be shown while the view model is
        // in SelectLanguage.
        when (val state = locationState) {
            is LocationSetupModuleState.SelectLanguage -> {
                // Falls back to a fixed ConnectedClient when the view model has none.
                val connectedTo = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX

                // languages must be non-null in this state, or the !! throws.
                LanguageScreen(
                    currentState = state.currentLocation,
                    languageList = state.languages!!,
                    selectedLanguage = selectedLanguage,
                    connectedClient = connectedTo,
                    languageSelectionCallback = { selectedLanguage = it })
            }

            else -> error("unexpected state $locationState")
        }
    }

    /**
     * super.onEnter() runs first, then the progress event is sent each time the step is entered.
     */
    override fun onEnter() {
        super.onEnter()

        PelriRioAnalytics.trackProgress("initial_box_setup_prog_language")
    }

    override fun onRefresh() {
        // Requires a selection. The preselection in LanguageScreen normally sets one before the
        // user can advance, and super.onRefresh() runs only after the view model has the code.
        viewModel.selectLanguage(selectedLanguage!!)

        super.onRefresh()
    }
}

/**
 * Language selection screen content.
 */
@Composable
private fun LanguageScreen(
    currentState: WizardState?,
    languageList: List<String>,
    selectedLanguage: String?,
    connectedClient: ConnectedClient,
    languageSelectionCallback: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(
                start = AvmTheme.spacings.large,
                end = AvmTheme.spacings.large,
                bottom = AvmTheme.spacings.large
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.ov_avmsetup_choose_language),
            subtitle = stringResourceForDevice(connectedClient, 2130903080)
        )

        val languages: List<Pair<String, String>> = mapToDisplayLanguages(languageList)

        // Priority: an existing selection, then the wizard state's ssid once config is DONE, then
        // the device language. A miss gives -1, which the next line turns into 0.
        val index = when {
            selectedLanguage != null -> languages.indexOfFirst { it.first == selectedLanguage }
            currentState != null && currentState.config == StepStatus.DONE -> languages.indexOfFirst { it.first == currentState.ssid }

            else -> languages.indexOfFirst { it.first == Locale.getDefault().language }
        }
        val selectedIndex = index.takeIf { it >= 0 } ?: 0

        // Maps a menu position back to its language code through the same list the menu displays.
        val selectLanguage: (Int) -> Unit = remember(languages, languageSelectionCallback) {
            { index -> languageSelectionCallback(languages[index].first) }
        }
        // report the preselected language right away
        selectLanguage(selectedIndex)

        AvmDropDownMenu(
            modifier = Modifier.padding(
                top = AvmTheme.spacings.medium
            ),
            menuItems = languages.map { it.second },
            onMenuItemSelected = selectLanguage,
            selectedIndex = selectedIndex
        )
    }
}

/**
 * Each code is named in the device's default language; for example, "de" on an English device
 * becomes "German". Input order is kept, with no sorting.
 */
private fun mapToDisplayLanguages(languageList: List<String>): List<Pair<String, String>> =
    languageList.map { languageCode ->
        val displayLanguage = Locale(languageCode).getDisplayLanguage(
            Locale.getDefault()
        )
        languageCode to displayLanguage
    }
