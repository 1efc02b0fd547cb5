package config

import android.content.Context

/**
 * The app's settings store, as the widget updaters hand it to [loader.TemplateValidator]: one per
 * process, over the application context.
 */
class ConfigStore private constructor(val context: Context) {

    companion object {
        @Volatile
        private var instance: ConfigStore? = null

        @JvmStatic
        fun getInstance(context: Context): ConfigStore =
            instance ?: synchronized(this) {
                instance ?: ConfigStore(context.applicationContext).also { instance = it }
            }
    }
}
