package app.analytics

import android.content.Context
import app.tracking.ErrorReporter

/**
 * Entry point of the app's analytics; its crash reporter is the app's ErrorReporter.
 */
class Analytics {

    /** Lets the analytics service collect again (the user's consent). */
    fun optIn(context: Context) = tracking.Analytics.optIn(context)

    /** Stops the analytics service from collecting (the user withdrew consent). */
    fun optOut() = tracking.Analytics.optOut()

    fun isOptedOut(): Boolean = tracking.Analytics.isOptedOut()

    companion object {
        fun getCrashReporter(): ErrorReporter = ErrorReporter

        fun getInstance() = Analytics()
    }
}
