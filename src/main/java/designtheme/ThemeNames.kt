package designtheme

// The name under which screens of package designtheme reach the one app theme (ui.theme).
typealias AppTheme = ui.theme.AvmThemeAccessor
