package galmerex

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.pelririo.ltestate.AccessType as ConnectionType
import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import selection.SelectableList
import selection.SelectableListItem
import theme.ThemeAccessor

/**
 * Lets the user choose between DSL and Fiber and emits the picked [ConnectionType] to [onSelected].
 */
@Composable
fun ProviderAccessSelectionScreenDslFiber(selectedType: ConnectionType, onSelected: (ConnectionType) -> Unit) {
    // Order matters: the first entry, DSL, is the fallback when selectedType matches no option.
    val options = listOf(
        SelectableListItem.SelectionOptionItem(
            title = stringResource(2131887783),
            id = ConnectionType.DSL,
        ),
        SelectableListItem.SelectionOptionItem(
            title = stringResource(2131887785),
            description = stringResource(2131887389),
            id = ConnectionType.FIBER,
        ),
    )

    // Report the current type right away, falling back to the first option
    // if [selectedType] does not match any option.
    val fallbackType = options.firstOrNull { it.value == selectedType }?.value ?: options.first().value
    // Called on every composition, not only on a tap. This keeps the caller holding a type from
    // this list. The value field is nullable, but both options set it.
    onSelected(fallbackType!!)

    WizardPageScaffold {
        InfoTitleText(
            subtitle = stringResource(2131887911),
            title = stringResource(2131887451),
        )

        Spacer(Modifier.height(ThemeAccessor.spacings.sectionSpacing))

        // The highlighted row is found by its description text, while a tap reports the item's
        // value.
        SelectableList(
            items = options,
            title = null,
            selectedIndex = options.indexOfFirst { it.value == selectedType },
            onItemSelected = { onSelected(it.value!!) },
        )
    }
}
