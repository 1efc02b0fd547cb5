package theme

import androidx.compose.runtime.Composable
import ui.theme.AvmTheme as AvmThemeContent

// The names under which screens of package theme reach the one app theme (ui.theme).
typealias AppTheme = ui.theme.AvmThemeAccessor
typealias AvmTheme = ui.theme.AvmThemeAccessor
typealias ThemeAccessor = ui.theme.AvmThemeAccessor
typealias AppThemeAccessor = ui.theme.AvmThemeAccessor
typealias AppThemeValues = ui.theme.AvmThemeAccessor
typealias FdsTheme = ui.theme.AvmThemeAccessor

/** Applies the one app theme (ui.theme.AvmTheme) to [content]. */
@Composable
fun AppTheme(content: @Composable () -> Unit) = AvmThemeContent(content = content)

/** Applies the one app theme (ui.theme.AvmTheme) to [content]. */
@Composable
fun applyAvmTheme(content: @Composable () -> Unit) = AvmThemeContent(content = content)

/** Applies the one app theme (ui.theme.AvmTheme) to [content]. */
@Composable
fun applyAppTheme(content: @Composable () -> Unit) = AvmThemeContent(content = content)
