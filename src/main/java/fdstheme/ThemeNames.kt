package fdstheme

// The names under which screens of package fdstheme reach the one app theme (ui.theme).
typealias AppTheme = ui.theme.AvmThemeAccessor
typealias FdsTheme = ui.theme.AvmThemeAccessor
