package theme

import androidx.appcompat.app.AppCompatDelegate

/**
 * Applies a theme mode to the app: day, dark, or as the system's settings say.
 */
object ThemeSettings {
    fun applyDayMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

    fun applyDarkMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

    fun applySystemMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
}
