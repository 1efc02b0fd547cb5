/*
 * Shows a themed Material switch that owns no state and does not toggle itself: its
 * onCheckedChange is null. A ripple-free clickable on the modifier calls the caller's callback
 * with the opposite of checked, so the caller must feed the new value back through checked.
 */
package fds.atoms

import androidx.compose.foundation.clickable
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.foundation.interaction.MutableInteractionSource
import ui.theme.AppTheme

@Composable
fun FdsSwitch(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    // Clicks are handled by the modifier so the switch shows no ripple.
    Switch(
        checked = checked,
        onCheckedChange = null,
        modifier = Modifier.noRippleClickable { if (enabled) onCheckedChange(!checked) }.then(modifier),
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = AppTheme.colors.primary,
            checkedTrackColor = AppTheme.colors.onPrimary,
            checkedTrackAlpha = 1f,
            uncheckedThumbColor = AppTheme.colors.surface,
            uncheckedTrackColor = AppTheme.colors.onSurface,
            uncheckedTrackAlpha = 1f,
        )
    )
}

fun Modifier.noRippleClickable(onClick: () -> Unit) = then(composed {
    // remember keeps one interaction source across recompositions; a null indication is what
    // removes the ripple.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick,
    )
})
