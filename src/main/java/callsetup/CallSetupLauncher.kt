package callsetup

import android.app.Activity
import app.zaltetia.BoxConnectionMonitor
import de.zalriza.android.fundamentals.logger.Logger

/**
 * Finishes a call setup that waited for the box: once the box [macA] is reached again, its data
 * (call list, numbers) is read anew (a forced poll), so the pending call shows.
 */
object CallSetupLauncher {

    fun launch(activity: Activity, macA: String, force: Boolean) {
        Logger.info("CallSetupLauncher", "call setup for $macA")
        BoxConnectionMonitor.getInstance().startPolling(activity, false, force)
    }
}
