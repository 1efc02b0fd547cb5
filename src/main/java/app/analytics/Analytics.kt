package app.analytics

import de.zalriza.android.fundamentals.logger.Logger

/**
 * Entry point of the app's analytics. Crash reporting is a service that is not rebuilt here: the
 * reporter writes each reported error to the app's log.
 */
class Analytics {

    /**
     * Receives errors that are worth a report although the app goes on.
     */
    interface CrashReporter {
        fun report(error: Throwable)
    }

    companion object {
        private val crashReporter = object : CrashReporter {
            override fun report(error: Throwable) {
                Logger.error("CrashReporter", error.message, error)
            }
        }

        fun getCrashReporter(): CrashReporter = crashReporter
    }
}
