/*
 * Adds a box scan to the monitor that loads cached data for the current box. It builds a
 * DataUpdateLoader backed by a SmartHomeDataLoader and the monitor's background and ordered
 * executors. When no box is selected it does nothing.
 */
package app.zaltetia

import android.content.Context

import app.repository.tasks.DataUpdateLoader
import app.smarthome.SmartHomeDataLoader
import de.zalriza.android.one.repository.RepositoryProvider

fun BoxConnectionMonitor.runBoxScan(context: Context) {
    val box = RepositoryProvider.getTelbeViaRepository().getCurrent()
    if (box != null) {
        val loader = DataUpdateLoader(
            box.label,
            context,
            SmartHomeDataLoader(
                RepositoryProvider.getBoxStateRepository(),
                RepositoryProvider.getTelbeViaRepository(),
                RepositoryProvider.getSettingsRepository(),
            ),
            taskExecutor.getBackgroundExecutor(),
            taskExecutor.getOrderedExecutor(),
            null
        )

        // This call starts only the cache load; the loader is not kept afterwards.
        loader.loadCache()
    }
}
