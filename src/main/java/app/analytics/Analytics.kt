package app.analytics

import app.tracking.ErrorReporter

/**
 * Entry point of the app's analytics; its crash reporter is the app's ErrorReporter.
 */
class Analytics {

    companion object {
        fun getCrashReporter(): ErrorReporter = ErrorReporter
    }
}
