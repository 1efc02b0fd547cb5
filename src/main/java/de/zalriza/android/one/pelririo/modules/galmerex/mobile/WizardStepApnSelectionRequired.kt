package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.mesh.config.CustomizationMode

import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R as UiR
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

import selectablelist.SelectableList
import selectablelist.SelectableListItem

import ui.theme.AvmThemeAccessor

@Composable
private fun ApnSelectionScreen(
    selected: CustomizationMode?,
    onSelected: (CustomizationMode) -> Unit,
) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(UiR.string.components_mobilesim_hintpage_title),
            message = stringResource(UiR.string.components_mobilesim_apn_description),
        )

        // Options follow CustomizationMode declaration order, so "last" below means the
        // last-declared mode.
        val options = CustomizationMode.entries.map {
            SelectableListItem.SelectionOptionItem(
                title = stringResource(it.title),
                description = stringResource(it.description),
                data = it,
            )
        }

        // Falls back to the last option when nothing matches the current selection
        val selectedOption = options.firstOrNull { it.data == selected }
        // This runs on every composition, so the caller receives a mode even without a tap. On the
        // fallback path, selectedItem stays null and no row appears highlighted.
        if (selectedOption != null) {
            // data is always set from an enum entry above, so the non-null assertion holds.
            onSelected(selectedOption.data!!)
        } else {
            onSelected(options.last().data!!)
        }

        SelectableList(
            items = options,
            selectedItem = selectedOption?.uid,
            modifier = Modifier
                .padding(top = AvmThemeAccessor.spacings.pagePadding),
            onItemSelected = { selectedOption -> onSelected(selectedOption.data!!) },
        )
    }
}
