/*
 * Renders a scrollable fiber-line-type picker: a welcome title and subtitle, then a list of three
 * options (GPON, AON, unknown). The caller passes the current type, or null, and receives items
 * through onSelected. It fires once for the preselected item each time the composable runs, and
 * again for every tap.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nosfp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R

import app.tariff.FiberLineType

import selection.SelectableList
import selection.SelectableListItem

import theme.AppTheme as Theme

@Composable
internal fun SelectSfpModuleScreen(
    fiberLineType: FiberLineType? = null,
    onSelected: (SelectableListItem<FiberLineType>) -> Unit,
) {
    Column(
        modifier =
            Modifier
                .padding(
                    start = Theme.spacings.spacing4,
                    end = Theme.spacings.spacing4,
                    bottom = Theme.spacings.spacing4,
                ).verticalScroll(rememberScrollState()),
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.initial_box_setup_initial_setup_welcome),
            subtitle = stringResource(R.string.internet_provider_fiber_sfp_select_optional),
        )

        Spacer(modifier = Modifier.height(Theme.spacings.large))

        // The order of this list fixes the indices: GPON is 0, AON is 1 and UNKNOWN is 2.
        // selectedIndex below indexes into it.
        val connectionOptions =
            listOf(
                SelectableListItem.SelectionOptionItem(
                    title = stringResource(R.string.internet_provider_fiber_sfp_select_gpon_label),
                    id = FiberLineType.GPON,
                ),
                SelectableListItem.SelectionOptionItem(
                    title = stringResource(R.string.internet_provider_fiber_sfp_select_aon_label),
                    id = FiberLineType.AON,
                ),
                SelectableListItem.SelectionOptionItem(
                    title = stringResource(R.string.internet_provider_fiber_sfp_select_unknown),
                    id = FiberLineType.UNKNOWN,
                ),
            )
        // A null type defaults to GPON. With no input, the GPON row at index 0 is therefore
        // preselected.
        val selectedFiberLineType = fiberLineType ?: FiberLineType.GPON
        // Falls back to the first option when no option carries the selected type
        val selectedIndex =
            connectionOptions.indexOfFirst { item: SelectableListItem<FiberLineType> -> item.value == selectedFiberLineType }.coerceAtLeast(0)
        // This call runs on every recomposition, not just on tap. So the caller receives the
        // preselected item before the user touches the list; for example, AON passed in yields the
        // item at index 1.
        onSelected(connectionOptions[selectedIndex])
        // Taps are forwarded unchanged. This screen holds no selection state of its own and
        // derives selectedIndex only from fiberLineType.
        SelectableList(
            items = connectionOptions,
            title = null,
            selectedIndex = selectedIndex,
            onItemSelected = { item ->
                onSelected(item)
            },
        )
    }
}
