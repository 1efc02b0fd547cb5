package tracking

import analytics.AnalyticsTracker

/** A step of the initial box setup that was reached; the name is the event. */
object ProgressTracker {

    fun trackProgress(progressName: String) = AnalyticsTracker.trackEvent(progressName)
}
