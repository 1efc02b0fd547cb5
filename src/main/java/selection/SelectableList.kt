package selection

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.fds.textviews.FdsBody1SemiBold
import app.fds.textviews.FdsBody2Regular
import app.fds.textviews.FdsH4SemiBold
import app.fds.textviews.TextViewUtils
import app.ui.selection.FdsSelectionTile

/**
 * An entry of a [SelectableList]: its [title], an optional [description] below it, and the
 * [value] that the entry stands for. A disabled entry can't be selected.
 */
open class SelectableListItem<T>(
    val title: String,
    val value: T? = null,
    val description: String? = null,
    val isEnabled: Boolean = true,
) {
    /**
     * An option of a selection screen: the entry with the [id] that the screen acts on, and
     * content shown at the end of its row.
     */
    class SelectionOptionItem<T>(
        title: String,
        isEnabled: Boolean = true,
        description: String? = null,
        val id: T,
        val requiresCustomResolve: Boolean = false,
        val trailingContent: (@Composable () -> Unit)? = null,
    ) : SelectableListItem<T>(title, id, description, isEnabled)
}

/**
 * A single-choice list: one tile per item under an optional [title], the tile at [selectedIndex]
 * shown selected. Tapping an enabled tile selects it and hands its item to [onItemSelected]; a new
 * [selectedIndex] from the caller resets the selection.
 */
@Composable
fun <I : SelectableListItem<*>> SelectableList(
    items: List<I>,
    title: String?,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    onItemSelected: (I) -> Unit,
) {
    var selected by remember(selectedIndex) { mutableIntStateOf(selectedIndex) }
    Column(modifier = modifier.fillMaxWidth()) {
        if (title != null) {
            FdsH4SemiBold(text = title)
        }
        items.forEachIndexed { index, item ->
            FdsSelectionTile(
                selected = index == selected,
                enabled = item.isEnabled,
                modifier = Modifier.fillMaxWidth(),
                onItemClick = {
                    selected = index
                    onItemSelected(item)
                },
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        val color = if (item.isEnabled) {
                            TextViewUtils.Defaults.defaultTextColor()
                        } else {
                            TextViewUtils.Defaults.disabledTextColor()
                        }
                        FdsBody1SemiBold(text = item.title, color = color, padding = PaddingValues(0.dp))
                        item.description?.let { FdsBody2Regular(text = it) }
                    }
                    (item as? SelectableListItem.SelectionOptionItem<*>)?.trailingContent?.invoke()
                }
            }
        }
    }
}
