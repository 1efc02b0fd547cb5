/*
 * Shows a wizard step where the user picks one of two Wi-Fi cabling setups, framed by a bottom bar
 * with back and next actions. WifiCablingScreen passes its callbacks to CustomBottomBar and places
 * WifiCablingSelection as that bar's content. The selection keeps its own copy of the chosen
 * Boolean and labels the router option with id false and the box option with id true.
 * findSelectedIndex turns that Boolean into a list position for SelectableList, and each pick
 * updates the local state before notifying the caller.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import icons.DeviceIconMapper
import wifi.views.CustomBottomBarWrapper as CustomBottomBar
import selection.SelectableList
import selection.SelectableListItem
import theme.ThemeAccessor
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsH3SemiBold

@Composable
fun WifiCablingScreen(
    selected: Boolean,
    onSelectOption: (Boolean) -> Unit,
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    CustomBottomBar(
        onBackClick = onBackClick,
        onNextClick = onNextClick,
        content = {
            WifiCablingSelection(
                selected = selected,
                onSelectOption = { onSelectOption(it) },
            )
        },
    )
}

@Composable
private fun WifiCablingSelection(
    selected: Boolean,
    onSelectOption: (Boolean) -> Unit,
) {
    // remember has no key, so the parameter only seeds this state on first composition; later
    // changes to selected are ignored and only onItemSelected changes the value.
    var selectedOption by remember { mutableStateOf(selected) }

    // The list is rebuilt on every recomposition, and its order fixes the indexes: false maps to
    // position 0 and true to position 1.
    val options =
        listOf<SelectableListItem.SelectionOptionItem<Boolean>>(
            SelectableListItem.SelectionOptionItem(
                title = stringResource(R.string.wizard_module_wifi_selection_router),
                description = stringResource(R.string.wizard_module_wifi_selection_router_description),
                requiresCustomResolve = true,
                id = false,
            ),
            SelectableListItem.SelectionOptionItem(
                title = stringResource(R.string.wizard_module_wifi_selection_box),
                description = stringResource(R.string.wizard_module_wifi_selection_box_description),
                requiresCustomResolve = true,
                id = true,
            ),
        )

    Column(
        modifier =
            Modifier
                .padding(horizontal = ThemeAccessor.spacings.space4x)
                .verticalScroll(rememberScrollState()),
    ) {
        FdsH3SemiBold(
            text = stringResource(R.string.wizard_module_wifi_selection_description),
            fillWidth = false,
        )

        // Box stacks its children, so the router icon is drawn on top of the full-width background
        // image.
        Box {
            Image(
                painter = painterResource(2131231561),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            // The !! throws if the mapper returns no resource id for ROUTER at this size; the icon
            // is centered and takes 27.5% of the available width.
            Image(
                painter =
                    painterResource(
                        DeviceIconMapper.getIconResId("ROUTER", DeviceIconMapper.IconSize.COLORED_LARGE)!!,
                    ),
                contentDescription = null,
                modifier =
                    Modifier
                        .fillMaxWidth(0.275f)
                        .align(Alignment.Center),
            )
        }

        Body1Text(
            text = stringResource(R.string.wizard_cable_between_router_and_box),
            padding = PaddingValues(top = ThemeAccessor.spacings.space4x),
        )

        Spacer(Modifier.padding(top = ThemeAccessor.spacings.space4x))

        // selectedIndex is derived from local state rather than the parameter, so a tap shows up
        // immediately after recomposition.
        SelectableList(
            items = options,
            title = null,
            selectedIndex = findSelectedIndex(options, selectedOption),
            onItemSelected = { selectedOptionParam ->
                val selectedValue = selectedOptionParam.id == true
                selectedOption = selectedValue
                onSelectOption(selectedValue)
            },
        )
    }
}

// Index of the option whose id equals [selected], or -1 if there is none.
private fun findSelectedIndex(
    options: List<SelectableListItem.SelectionOptionItem<Boolean>>,
    selected: Boolean,
): Int {
    // The loop returns the position of the first match, so with ids [false, true] and selected
    // true it skips index 0 and returns 1; an empty list returns -1.
    var index = 0
    for (option in options) {
        if (option.id == selected) {
            return index
        }
        index++
    }
    return -1
}
