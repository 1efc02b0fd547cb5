package provider

import android.content.Context
import android.os.Handler
import android.os.Looper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.tasks.TaskCallback
import lua.SmartHomeLuaService
import repository.SmartHomeQueries
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Smart home commands to the active (current) box, run in the background; results reach the
 * callback on the main thread.
 */
class ActiveBoxProvider private constructor() {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Switches the device or group with this identifier over on the current box and stores its
     * new state. The callback gets true once the box switched it, false when the box refused it or
     * could not be reached.
     */
    fun toggle(context: Context, identifier: String, callback: TaskCallback<Boolean>) {
        executor.execute {
            try {
                val box = RepositoryProvider.getTelbeViaRepository().getCurrent()
                    ?: throw IOException("No current box")
                val client = BoxConnectionManagerProvider.getManager().getClientForBox(box)
                val isOn = SmartHomeLuaService(client).toggleSwitch(identifier)
                SmartHomeQueries.findSmartHomeBase(identifier)?.let { base ->
                    base.smartHomeSwitch?.setOn(isOn)
                    base.save()
                }
                mainHandler.post { callback.onTaskFinished(true) }
            } catch (e: IOException) {
                Logger.warning(TAG, "Switching $identifier failed", e)
                mainHandler.post { callback.onTaskFinished(false) }
            } catch (e: Exception) {
                mainHandler.post { callback.onTaskFailed(e) }
            }
        }
    }

    companion object {
        private const val TAG = "ActiveBoxProvider"

        private val instance by lazy { ActiveBoxProvider() }

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context?): ActiveBoxProvider = instance
    }
}
