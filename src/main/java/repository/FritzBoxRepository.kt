package repository

import android.os.Handler
import android.os.Looper
import app.database.DatabaseManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.database.models.TelbeVia
import state.LoadStatus

/**
 * The boxes the app stores, for the widgets' configuration screens and services.
 */
object FritzBoxRepository {

    /**
     * Loads the stored boxes in the background; the callback gets them on the main thread (an empty
     * list with ERROR when the store cannot be read).
     */
    @JvmStatic
    fun loadFritzBoxes(callback: LoadCallback) {
        Thread {
            val (status, boxes) = try {
                LoadStatus.SUCCESS to DatabaseManager.getAppDatabase().cacheDao.getAll()
            } catch (e: Exception) {
                Logger.error("FritzBoxRepository", "Loading the boxes failed", e)
                LoadStatus.ERROR to emptyList()
            }
            Handler(Looper.getMainLooper()).post { callback.onLoaded(status, boxes) }
        }.start()
    }

    fun interface LoadCallback {
        fun onLoaded(status: LoadStatus, boxes: List<TelbeVia>)
    }
}
