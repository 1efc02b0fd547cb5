/*
 * A Compose card whose header row toggles a saved expanded flag. That flag picks the arrow icon
 * and drives an animated show or hide of the content below.
 */
package cards

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.fds.textviews.FdsBody1SemiBold
import ui.theme.AvmThemeAccessor

/**
 * A card with a [title] row that opens and closes the [content] below it; it starts open when
 * [expandedByDefault].
 */
@Composable
fun ContentCard(
    title: String,
    modifier: Modifier = Modifier,
    expandedByDefault: Boolean = true,
    content: @Composable () -> Unit,
) {
    // rememberSaveable keeps the open state across recomposition and configuration changes.
    // expandedByDefault is read only on first composition, so later changes to it do not open or
    // close a card already shown.
    var expanded by rememberSaveable { mutableStateOf(expandedByDefault) }
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = AvmThemeAccessor.shapes.card,
        backgroundColor = AvmThemeAccessor.colors.surface,
        elevation = 0.dp,
    ) {
        Column(modifier = Modifier.padding(horizontal = AvmThemeAccessor.spacings.medium)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(role = Role.Button) { expanded = !expanded }
                    .padding(vertical = AvmThemeAccessor.spacings.small),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title all remaining width, pushing the arrow to the row's
                // end.
                FdsBody1SemiBold(text = title, modifier = Modifier.weight(1f))
                Icon(
                    if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    tint = AvmThemeAccessor.colors.iconTint,
                )
            }
            // Once collapsed and the exit animation ends, AnimatedVisibility removes the content
            // from composition.
            AnimatedVisibility(visible = expanded) {
                // The bottom padding sits inside the animated part, so a collapsed card loses it
                // too.
                Column(modifier = Modifier.padding(bottom = AvmThemeAccessor.spacings.medium)) { content() }
            }
        }
    }
}
