/*
 * Stand-in for the crash-reporting service (not rebuilt here). No report leaves the device:
 * CrashHandler writes each crash into the app's log, and initialize only notes that.
 */
package crash

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger

object CrashReporter {

    @JvmStatic
    fun initialize(context: Context) {
        Logger.info("CrashReporter", "Crash reports of ${context.packageName} stay in the app's log")
    }
}
