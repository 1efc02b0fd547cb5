/*
 * Shows a setup screen where the user picks one of two repeater tasks. The choice is held as a
 * Boolean and sent to the caller through onOptionIdSelected. The bottom bar wrapper handles back
 * and next navigation. The body text and each option's description come from
 * determineClientConnectedToString, which gets clientConnectedTo and a string array resource.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.R
import app.setup4.determineClientConnectedToString
import selection.SelectableList
import selection.SelectableListItem
import theme.AvmTheme as Theme
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsH3SemiBold as fdsH3SemiBold
import wifi.views.CustomBottomBarWrapper as CustomBottomBar

/**
 * onOptionIdSelected gets true when the second option is chosen and false when the first is
 * chosen.
 */
@Composable
fun RepeaterTaskSelectionScreen(
    clientConnectedTo: ConnectedClient,
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
    onOptionIdSelected: (Boolean) -> Unit
) {
    // Starts as false, so the first option shows as selected. The caller is not told about this
    // default until the user taps an item.
    val selectedState = remember { mutableStateOf(false) }

    // The option id tells whether the second task was chosen
    val listOfOptions = listOf(
        SelectableListItem.SelectionOptionItem(
            title = stringResource(R.string.init_waar_title_1),
            true,
            description = determineClientConnectedToString(clientConnectedTo, R.array.init_waar_desc_1),
            id = false
        ),
        SelectableListItem.SelectionOptionItem(
            title = stringResource(R.string.init_waar_title_2),
            true,
            description = determineClientConnectedToString(clientConnectedTo, R.array.init_waar_desc_2),
            id = true
        )
    )

    // Back and next are passed straight through, so this screen itself does not check the
    // selection before moving on.
    CustomBottomBar(
        onBackClick = onBackClick,
        onNextClick = onNextClick,
        content = {
            Column(
                modifier = Modifier
                    .padding(
                        start = Theme.spacings.contentPadding,
                        end = Theme.spacings.contentPadding,
                        bottom = Theme.spacings.contentPadding
                    )
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                // fillWidth is false, so the heading is not stretched to the column width.
                fdsH3SemiBold(
                    text = stringResource(id = R.string.init_waar_setup_repeater),
                    fillWidth = false
                )
                fdsBody1Regular(
                    text = determineClientConnectedToString(
                        clientConnectedTo, R.array.init_waar_setup_repeater_desc
                    )
                )
                // The top padding separates the option list from the description text above it.
                Box(
                    modifier = Modifier
                        .padding(top = Theme.spacings.contentPadding)
                ) {
                    // The ids false and true are distinct, so selectedIndex is always 0 or 1.
                    // Tapping the second item sets the state to true and reports true. Tapping the
                    // first sets and reports false.
                    SelectableList(
                        items = listOfOptions,
                        null,
                        selectedIndex = listOfOptions.indexOfFirst { it.id == selectedState.value },
                        onItemSelected = {
                            selectedState.value = it.id == true
                            onOptionIdSelected(selectedState.value)
                        }
                    )
                }
            }
        })
}
