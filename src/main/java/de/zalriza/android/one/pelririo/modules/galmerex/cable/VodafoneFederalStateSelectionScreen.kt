package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.mesh.config.CableProvider
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import selection.SelectableList
import selection.SelectableListItem

/**
 * The Vodafone cable regions (each CableProvider, by its region and description) as a single-choice
 * list; [selected] is shown chosen, and a tap hands the region to [onSelected].
 */
@Composable
internal fun showVodafoneStateSelection(
    selected: CableProvider?,
    onSelected: (CableProvider) -> Unit,
) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(R.string.cable_vodafone_federal_state_selection_title),
            subtitle = stringResource(R.string.cable_vodafone_federal_state_selection_text),
        )
        val items = CableProvider.entries.map {
            SelectableListItem.SelectionOptionItem(
                title = stringResource(it.region),
                description = stringResource(it.description),
                id = it,
            )
        }
        SelectableList(
            items = items,
            title = null,
            selectedIndex = CableProvider.entries.indexOf(selected),
            onItemSelected = { onSelected(it.id) },
        )
    }
}
