/*
 * A Material RadioButton at a fixed 26 dp, coloured from ThemeAccessor for the selected,
 * unselected and disabled states, with selection, click and enabled state passed through from the
 * caller.
 */
package elrivan

import androidx.compose.foundation.layout.size
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.ThemeAccessor

@Composable
fun FdsRadioButtonControl(
    selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true
) {
    RadioButton(
        selected = selected,
        onClick = onClick,
        modifier = modifier.size(26.dp),
        enabled = enabled,
        colors = RadioButtonDefaults.colors(
            selectedColor = ThemeAccessor.colors.controlSelected,
            disabledColor = ThemeAccessor.colors.controlDisabled,
            unselectedColor = ThemeAccessor.colors.controlUnselected
        )
    )
}
