package fieldtexts

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import ui.theme.AvmThemeAccessor

/**
 * A password as a field shows it: one bullet per character, in the error colour when [isError];
 * with [selectable] it can be selected (and copied) as the bullets it shows.
 */
@Composable
fun PasswordText(text: String, selectable: Boolean = false, isError: Boolean = false) {
    val masked = "\u2022".repeat(text.length)
    val color = if (isError) AvmThemeAccessor.colors.error else AvmThemeAccessor.colors.onSurface
    if (selectable) {
        SelectionContainer { Text(text = masked, color = color, style = AvmThemeAccessor.typography.body2Regular) }
    } else {
        Text(text = masked, color = color, style = AvmThemeAccessor.typography.body2Regular)
    }
}
