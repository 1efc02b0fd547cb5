package de.zalriza.android.fundamentals.utils

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger

/**
 * Writes an uncaught exception to the app's log, so a shared log still shows the crash, then
 * hands it on to the handler that was the default before this one (which ends the process).
 */
class CrashHandler(context: Context) : Thread.UncaughtExceptionHandler {

    private val appContext: Context = context.applicationContext
    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Logger.error("CrashHandler", "Uncaught exception in thread '${thread.name}' of ${appContext.packageName}", throwable)
        previousHandler?.uncaughtException(thread, throwable)
    }
}
