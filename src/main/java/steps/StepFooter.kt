package steps

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.theme.AvmThemeAccessor

/** The closing part of a wizard page under its header: hints and notes, set off from above. */
@Composable
fun StepFooter(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = AvmThemeAccessor.spacings.medium),
        content = content,
    )
}
