package theme

import android.content.Context

/**
 * The theme mode the user picked in the settings, kept in the app's preferences.
 */
object ThemeModePreferences {

    private const val PREFERENCES = "theme_mode_preferences"
    private const val KEY_THEME_MODE = "theme_mode"

    enum class ThemeMode {
        FORCE_DAY_MODE,
        FORCE_DARK_MODE,
        DEFAULT_MODE_FROM_ANDROID_SETTINGS
    }

    /** The saved mode; the system's mode when none was saved or there is no context. */
    fun getThemeMode(context: Context?): ThemeMode {
        val name = context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)?.getString(KEY_THEME_MODE, null)
        return ThemeMode.entries.firstOrNull { it.name == name } ?: ThemeMode.DEFAULT_MODE_FROM_ANDROID_SETTINGS
    }

    fun setThemeMode(context: Context?, mode: ThemeMode) {
        context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)?.edit()?.putString(KEY_THEME_MODE, mode.name)?.apply()
    }
}
