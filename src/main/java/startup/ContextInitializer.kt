package startup

import android.content.Context
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer

/**
 * Starts, with the application context, the libraries that the manifest's androidx.startup
 * provider names (WorkManager, the process lifecycle). Each starts at most once: where the
 * provider already ran, this does nothing.
 */
object ContextInitializer {

    @JvmStatic
    fun initialize(context: Context) {
        val appInitializer = AppInitializer.getInstance(context.applicationContext)
        appInitializer.initializeComponent(WorkManagerInitializer::class.java)
        appInitializer.initializeComponent(ProcessLifecycleInitializer::class.java)
    }
}
