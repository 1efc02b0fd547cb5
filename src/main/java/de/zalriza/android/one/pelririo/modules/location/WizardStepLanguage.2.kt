package de.zalriza.android.one.pelririo.modules.location

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import clienttype.ConnectedClient
import de.zalriza.android.adc.molecules.AvmDropDownMenu
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import devicestrings.stringResourceForDevice
import device.info.StepStatus
import theme.AvmTheme
import app.wizard2.WizardState
import java.util.Locale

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
            text = stringResourceForDevice(connectedClient, 2130903080)
        )

        // Each entry pairs the language code with its name in the device's current locale.
        val languages: List<Pair<String, String>> = mapToDisplayLanguages(languageList)

        // The preselection prefers an explicit selection, then the stored value of a finished
        // step, then the device locale's language.
        val index = when {
            selectedLanguage != null -> languages.indexOfFirst { it.first == selectedLanguage }
            currentState != null && currentState.status == StepStatus.DONE -> languages.indexOfFirst { it.first == currentState.value }

            else -> languages.indexOfFirst { it.first == Locale.getDefault().language }
        }
        // If no language matches, the first entry is used, so languageList must not be empty.
        val selectedIndex = index.takeIf { it >= 0 } ?: 0

        val selectLanguage: (Int) -> Unit = remember(languages, languageSelectionCallback) {
            { index -> languageSelectionCallback(languages[index].first) }
        }
        // report the preselected language right away
        selectLanguage(selectedIndex)

        AvmDropDownMenu(
            modifier = Modifier.padding(
                top = AvmTheme.spacings.medium
            ),
            items = languages.map { it.second },
            onIndexSelected = selectLanguage,
            selectedIndex = selectedIndex
        )
    }
}

/**
 * For example, "de" under an English default locale yields "de" to "German". The order of
 * languageList is kept.
 */
private fun mapToDisplayLanguages(languageList: List<String>): List<Pair<String, String>> =
    languageList.map { languageCode ->
        val displayLanguage = Locale(languageCode).getDisplayLanguage(
            Locale.getDefault()
        )
        languageCode to displayLanguage
    }
