/*
 * Renders the country picker, and for countries that carry a city list, a second time-zone picker,
 * reporting choices upward through onSelect. The country list is localized and sorted by
 * sortCountriesForDisplay. The initial country comes from the passed country, then the wizard
 * state, then the device region, falling back to the first entry. Countries without cities report
 * (country, null) straight from the country menu. Countries with cities report only from the
 * time-zone menu. isSelectionComplete applies the same rule to decide whether a pair is a finished
 * answer.
 */
package de.zalriza.android.one.pelririo.modules.location

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import connection.ConnectedClient
import de.zalriza.android.adc.molecules.AvmDropDownMenu
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import app.wizard2.AustralianCity
import app.wizard2.ProviderSettings
import app.wizard2.WizardState
import device.info.StepStatus
import app.setup4.determineClientConnectedToString
import androidx.compose.material.Text as AvmText
import theme.AvmTheme
import java.text.Collator
import java.util.Locale

@Composable
internal fun CountryScreen(
    list: List<ProviderSettings>,
    country: ProviderSettings?,
    onSelect: (ProviderSettings?, AustralianCity?) -> Unit,
    timeZone: AustralianCity?,
    connectedClient: ConnectedClient,
    wizardState: WizardState?
) {
    val context = LocalContext.current
    // These remember blocks have no keys, so they take country and timeZone only on first
    // composition; later argument changes do not reset them.
    var selectedCountry by remember { mutableStateOf(country) }
    var selectedTimeZone by remember { mutableStateOf(timeZone) }
    // Drives the AnimatedVisibility below; true exactly when the chosen country has a non-null
    // cities list.
    var hasTimeZones by remember { mutableStateOf(selectedCountry?.cities != null) }

    Column(
        modifier = Modifier
            .padding(
                start = AvmTheme.dimensions.screenPadding,
                end = AvmTheme.dimensions.screenPadding,
                bottom = AvmTheme.dimensions.screenPadding
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.ee_info_location_country),
            subtitle = determineClientConnectedToString(
                connectedClient,
                R.array.ee_info_location_connected_to
            )
        )

        val countriesSortedByName = list.sortCountriesForDisplay(context)

        // Preselection priority: current selection, then a title match against the wizard state
        // once its config is DONE, then the device region code. Any miss gives -1, which
        // takeUnless turns into null and then 0.
        val selectedCountryIndex = when {
            selectedCountry != null -> countriesSortedByName.indexOfFirst { it.first == selectedCountry }

            wizardState != null && wizardState.config == StepStatus.DONE -> {
                val listIndex = countriesSortedByName.indexOfFirst { pair -> pair.first.title == wizardState.ssid }
                listIndex
            }

            else -> {
                val listIndex = countriesSortedByName.indexOfFirst { pair ->
                    pair.first.title == Locale.getDefault().country
                }

                listIndex
            }
        }.takeUnless { it < 0 } ?: 0

        // Keyed on the sorted list and onSelect, so the lambda indexes the same list the menu
        // displays.
        val onSelectCountry = remember(countriesSortedByName, onSelect) {
            { index: Int ->
                selectedCountry = countriesSortedByName[index].first
                // Recomputed on every pick, so switching to a country without cities hides the
                // time-zone section.
                hasTimeZones = selectedCountry?.cities != null
                // countries with time zones report their selection from the time zone list
                if (!hasTimeZones) {
                    onSelect.invoke(selectedCountry, null)
                }
            }
        }

        // report the preselected country right away
        onSelectCountry.invoke(selectedCountryIndex)

        // Menu positions line up with countriesSortedByName because the labels are mapped from it
        // in order.
        AvmDropDownMenu(
            modifier = Modifier.padding(top = AvmTheme.dimensions.dropDownTopPadding),
            menuItems = countriesSortedByName.map { it.second },
            onMenuItemSelected = onSelectCountry,
            selectedIndex = selectedCountryIndex
        )

        AnimatedVisibility(
            visible = hasTimeZones,
            modifier = Modifier.padding(top = AvmTheme.dimensions.sectionTopPadding)
        ) {
            Column {
                AvmText(stringResource(R.string.ee_screen_location_choose_timezone))

                // Rebuilt on each composition of this block from the currently selected country's
                // cities.
                val countryTimeZones = buildTimeZoneItems(context, selectedCountry!!)
                // A stored time zone that is not in this country's list yields -1, so the first
                // city is preselected.
                val selectedTimeZoneIndex = countryTimeZones
                    .indexOfFirst { it.first == selectedTimeZone }
                    .takeUnless { it < 0 } ?: 0

                val onSelectTimeZone = remember(countryTimeZones, onSelect) {
                    { index: Int ->
                        selectedTimeZone = countryTimeZones[index].first
                        onSelect.invoke(selectedCountry, selectedTimeZone)
                    }
                }

                // Skipped for an empty list, where index 0 would not exist.
                if (countryTimeZones.isNotEmpty()) {
                    onSelectTimeZone.invoke(selectedTimeZoneIndex)
                }

                AvmDropDownMenu(
                    modifier = Modifier.padding(top = AvmTheme.dimensions.dropDownTopPadding),
                    menuItems = countryTimeZones.map { it.second },
                    onMenuItemSelected = onSelectTimeZone,
                    selectedIndex = selectedTimeZoneIndex
                )
            }
        }
    }
}

/**
 * For example, a country with cities plus a null time zone is incomplete, while a country whose
 * cities is null is complete even with a null time zone.
 */
internal fun isSelectionComplete(
    selectedCountry: ProviderSettings?,
    selectedTimeZoneId: AustralianCity?
): Boolean {
    if (selectedCountry == null) return false
    return selectedCountry.cities == null || selectedTimeZoneId != null
}

private fun buildTimeZoneItems(
    context: Context,
    country: ProviderSettings
): List<Pair<AustralianCity, String>> {
    // A null cities list yields no items rather than failing.
    val cities = country.cities ?: return emptyList()
    return cities.map { city ->
        val label = when (city) {
            AustralianCity.ADELAIDE -> context.getString(R.string.ee_timezone_name_adelaide)
            AustralianCity.BRISBANE -> context.getString(R.string.ee_timezone_name_brisbane)
            AustralianCity.DARWIN -> context.getString(R.string.ee_timezone_name_darwin)
            AustralianCity.PERTH -> context.getString(R.string.ee_timezone_name_perth)
            AustralianCity.SYDNEY -> context.getString(R.string.ee_timezone_name_sydney)
        }
        Pair(city, label)
    }
}

/**
 * Pairs each country with its localized name, sorted by name; the placeholder country "zz"
 * gets its own label and is moved to the end.
 */
fun List<ProviderSettings>.sortCountriesForDisplay(
    context: Context,
): List<Pair<ProviderSettings, String>> {
    // The title compared against this is lowercased with Locale.ROOT, so "ZZ" and "zz" both count
    // as the no-country entry.
    val noCountryId = "zz".lowercase(Locale.ROOT)
    val displayNames = map { country ->
        val locale = Locale("", country.title)
        // The Locale is built with an empty language and the title as its region, and the display
        // name is requested for that same Locale.
        var displayName = locale.getDisplayCountry(locale)
        if (country.title.lowercase(Locale.ROOT) == noCountryId) {
            displayName = context.getString(R.string.ee_country_selection_no_country)
        }
        country to displayName
    }

    // Collator.getInstance() uses the default locale, so the order follows the device's language
    // rules rather than raw character codes.
    val collator = Collator.getInstance()
    val sorted = displayNames
        .sortedWith { o1, o2 -> collator.compare(o1.second, o2.second) }
        .toMutableList()

    val noCountryIndex = sorted.indexOfFirst {
        it.first.title.lowercase(Locale.ROOT) == noCountryId
    }
    // For example, with sorted labels [A, no-country, C], removeAt(1) and add give [A, C,
    // no-country].
    if (noCountryIndex >= 0) {
        sorted.add(sorted.removeAt(noCountryIndex))
    }

    return sorted
}
