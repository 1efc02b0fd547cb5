package divider

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.theme.AvmThemeAccessor

/** A thin line across the content, with [verticalPadding] above and below it. */
@Composable
fun AvmDivider(verticalPadding: Dp = 0.dp, modifier: Modifier = Modifier) {
    Divider(
        modifier = modifier.padding(vertical = verticalPadding),
        color = AvmThemeAccessor.colors.textSecondary.copy(alpha = 0.3f),
    )
}
