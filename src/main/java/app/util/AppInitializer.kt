/*
 * Passes the logging provider to AppLogger, then hands one shared event tracker to every
 * analytics, screen, network, performance, session and error tracker singleton in a single call.
 */
package app.util

import app.logging.AppLogger
import app.logging.Logger
import analytics.AnalyticsTracker
import app.tracking.ErrorReporter
import app.tracking.EventTracker
import app.tracking.NetworkTracker
import app.tracking.PerformanceTracker
import app.tracking.ScreenTracker
import app.tracking.SessionTracker

object AppInitializer {

    fun initTracking(loggingProvider: Logger, eventTracker: EventTracker) {
        AppLogger.initialize(loggingProvider)
        AnalyticsTracker.initialize(eventTracker)
        ScreenTracker.initialize(eventTracker)
        NetworkTracker.initialize(eventTracker)
        PerformanceTracker.initialize(eventTracker)
        SessionTracker.initialize(eventTracker)
        ErrorReporter.initialize(eventTracker)
    }

}
