package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import selection.SelectableList
import selection.SelectableListItem
import app.tariff.Tariff
import ui.theme.AvmThemeAccessor

/**
 * Presents a selection screen for provider tariff descriptions.
 *
 * Displays a title, a hint text and a list of unique tariff descriptions derived from tariff products.
 * When the selection changes, [onTariffSelected] is called with the selected tariff description
 * string and [onCheckComplete] informs callers that a selection attempt finished.
 *
 * @param tariffList list of [Tariff] objects to derive selectable options from
 * @param selectedProductName currently selected tariff description string, may be null
 * @param onTariffSelected callback invoked with the chosen tariff description (may be null)
 * @param onCheckComplete callback invoked after a selection to notify completion checks
 */
@Composable
fun ProviderTariffDescriptionSelectionScreen(
    tariffList: List<Tariff>,
    selectedProductName: String?,
    onTariffSelected: (String?) -> Unit,
    onCheckComplete: () -> Unit,
) {
    // Build unique list of string descriptions from products
    val seen = HashSet<String?>()
    // HashSet.add returns false for a name it has already seen, so only the first tariff for each
    // productName is kept. A null name is also kept once.
    val uniqueTariffs = tariffList.filter { seen.add(it.productName) }
    // Null product names are dropped here, so there can be fewer options than uniqueTariffs.
    val selectionOptions =
        uniqueTariffs.mapNotNull { tariff ->
            tariff.productName?.let {
                SelectableListItem.SelectionOptionItem(
                    title = it,
                    description = null,
                    id = it
                )
            }
        }.toList()

    // Searches the full list. A null selectedProductName matches the first tariff whose
    // productName is null.
    val selectedTariff = tariffList.find { it.productName == selectedProductName }

    Column(
        modifier = Modifier
            .padding(horizontal = AvmThemeAccessor.spacings.horizontalPadding)
            .verticalScroll(rememberScrollState())
    ) {
        // TITLE
        AvmInfoTitleText(
            title = stringResource(id = R.string.ee_provider_wizard_tariff_type_title),
            subtitle = stringResource(id = R.string.ee_provider_wizard_tariff_type_text)
        )

        // Report the matching tariff, or the first tariff if none matches.
        if (selectedTariff != null) {
            // This runs on every composition of the column, not only on user input, so the caller
            // always receives the current name.
            onTariffSelected(
                selectedTariff.productName
            )
        } else {
            // Example: with no match and tariffs named A, B, A is reported. An empty list reports
            // null, as does a first tariff without a name.
            onTariffSelected(
                tariffList.firstOrNull()?.productName
            )
        }

        Spacer(modifier = Modifier.padding(bottom = AvmThemeAccessor.spacings.sectionSpacing))

        // SELECTABLE LIST
        SelectableList(
            items = selectionOptions,
            title = null,
            selectedIndex = selectionOptions.indexOfFirst { it.id == selectedTariff?.productName },
            onItemSelected = { selectedOption ->
                onTariffSelected(
                    selectedOption.value
                )

                onCheckComplete()
            }
        )
    }
}
