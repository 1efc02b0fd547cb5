/*
 * Renders a two-option page inside the wizard scaffold, with option ids true and false, and
 * reports the chosen Boolean through onSelect. The current choice is matched against the option
 * ids, reported back to the caller during composition and used as the highlighted index. Taps on
 * the list report the tapped option's id.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import selection.SelectableList
import selection.SelectableListItem
import theme.AppTheme

@Composable
@Suppress("LAMBDA_IS_NOT_LAST_PARAMETER")
internal fun PhoneNumbersSelectionContent(
    initialValue: Boolean?,
    onSelect: (hasPhoneNumbers: Boolean) -> Unit,
) {
    // The option list and the match are rebuilt on each composition of this content, so the
    // onSelect call below also runs again on every recomposition.
    WizardPageScaffold(content = {
        InfoTitleText(
            title = stringResource(2131888006),
            subtitle = stringResource(2131887691),
        )
        val options = listOf(
            SelectableListItem.SelectionOptionItem<Boolean>(
                title = stringResource(2131888154),
                description = stringResource(2131887690),
                id = true,
            ),
            SelectableListItem.SelectionOptionItem<Boolean>(
                title = stringResource(2131887147),
                description = stringResource(2131887689),
                id = false,
            ),
        )

        // Reports the current choice right away; reports nothing while no choice has been made.
        val selectedItem = options.firstOrNull { it.id == initialValue }
        if (selectedItem != null) {
            // For example, initialValue true matches the first option and reports true. A null
            // value matches nothing and reports nothing, and indexOf then gives -1, so no item is
            // highlighted.
            onSelect(selectedItem.id)
        } else if (initialValue != null) {
            // An unmatched non-null initialValue reports the last option (false), while
            // selectedItemId stays null and no item is shown as selected.
            onSelect(options.last().id)
        }

        SelectableList(
            items = options,
            title = null,
            selectedIndex = options.indexOf(selectedItem),
            modifier = Modifier.padding(
                top = AppTheme.spacing.onCanvas
            ),
            onItemSelected = { selectedOption ->
                onSelect(selectedOption.id)
            }
        )
    })
}
