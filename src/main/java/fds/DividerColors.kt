package fds

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ui.theme.AvmThemeAccessor

/** The colours a divider takes: [Default.line] is the theme's divider colour. */
object DividerColors {
    object Default {
        val line: Color
            @Composable get() = AvmThemeAccessor.colors.divider
    }
}
