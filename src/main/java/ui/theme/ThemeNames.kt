package ui.theme

// The other names under which screens reach the one app theme (AvmThemeAccessor).
typealias AppTheme = AvmThemeAccessor
typealias ThemeAccessor = AvmThemeAccessor
typealias AppThemeAccessor = AvmThemeAccessor
typealias FdsTheme = AvmThemeAccessor
typealias AvmTheme = AvmThemeAccessor
