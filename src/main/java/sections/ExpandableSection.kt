/*
 * Draws a clickable title row with an arrow, and below it content that animates in and out. One
 * remembered flag drives both the arrow and the visibility.
 */
package sections

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.fds.textviews.FdsBody1SemiBold
import ui.theme.AvmThemeAccessor

/**
 * A titled section whose content folds away. A tap on the title opens or closes it; a new
 * [expanded] from the caller opens or closes it too.
 */
@Composable
fun ExpandableSection(
    title: String,
    expanded: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The flag is remembered with expanded as its key. A tap's change therefore lasts until the
    // caller passes a different expanded, which then resets the flag. For example, the caller
    // passes false and a tap opens the section; if the caller passes true later, the section stays
    // open.
    var isExpanded by remember(expanded) { mutableStateOf(expanded) }
    Column(modifier = modifier.fillMaxWidth()) {
        // Modifier order matters here: clickable comes before padding, so the padded area is part
        // of the tap target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { isExpanded = !isExpanded }
                .padding(vertical = AvmThemeAccessor.spacings.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight takes all width the arrow leaves, which pushes the arrow to the row's
            // end.
            FdsBody1SemiBold(text = title, modifier = Modifier.weight(1f))
            Icon(
                imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
            )
        }
        // This removes the content from composition once the hide animation ends.
        AnimatedVisibility(visible = isExpanded) {
            content()
        }
    }
}
