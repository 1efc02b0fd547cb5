/*
 * Checks that AppInitializer.initTracking routes the app's static AnalyticsTracker, ErrorReporter
 * and AppLogger to the logger and event tracker it is given. Two fakes write each call as one text
 * line into a shared list. The test then compares that list, in call order, with the lines
 * expected for four calls.
 */
package app.util

import analytics.AnalyticsTracker
import android.app.Activity
import app.logging.AppLogger
import app.logging.Logger
import app.tracking.ErrorReporter
import app.tracking.EventTracker
import org.junit.Assert.assertEquals
import org.junit.Test

class AppInitializerTest {

    private val events = mutableListOf<String>()

    private val tracker = object : EventTracker {
        override fun trackEvent(eventName: String, vararg values: Pair<String, Any>) {
            // Each value pair is appended as " key=value", so trackEvent("App_start", "x" to
            // 1200L) records "App_start x=1200".
            events.add(eventName + values.joinToString("") { " ${it.first}=${it.second}" })
        }

        override fun trackException(exception: Throwable) {
            events.add("exception ${exception.message}")
        }

        override fun trackScreen(activity: Activity, screenName: String) {
            events.add("screen $screenName")
        }
    }

    private val logger = object : Logger {
        override fun debug(tag: String?, message: String?, exception: Throwable?) {
            events.add("D/$tag: $message")
        }

        override fun warn(tag: String?, message: String?, exception: Throwable?) {
            events.add("W/$tag: $message")
        }

        override fun error(tag: String?, message: String?, exception: Throwable?) {
            events.add("E/$tag: $message")
        }
    }

    @Test
    fun trackersAndLoggerSendToWhatInitTrackingHandsIn() {
        AppInitializer.initTracking(logger, tracker)

        // A two-string trackEvent reaches the tracker with its second string under the key action,
        // as the first expected line shows.
        AnalyticsTracker.trackEvent("Ersteinrichtung", "Box_hat_kein_Internet")
        AnalyticsTracker.trackValue("App_start", "App_start_duration_in_ms", 1200L)
        ErrorReporter.report(IllegalStateException("unexpected state"))
        AppLogger.debug("Net", "box found")

        assertEquals(
            listOf(
                "Ersteinrichtung action=Box_hat_kein_Internet",
                "App_start App_start_duration_in_ms=1200",
                "exception unexpected state",
                "D/Net: box found",
            ),
            events
        )
    }
}
