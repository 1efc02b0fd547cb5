package app.theme

// The name under which screens of package app.theme reach the one app theme (ui.theme).
typealias AppTheme = ui.theme.AvmThemeAccessor
