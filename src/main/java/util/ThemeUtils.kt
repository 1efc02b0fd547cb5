package util

import android.content.Context
import android.content.res.Configuration

/** The app's light or dark look, as the night mode puts it on the configuration. */
object ThemeUtils {
    fun isDarkTheme(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
}
