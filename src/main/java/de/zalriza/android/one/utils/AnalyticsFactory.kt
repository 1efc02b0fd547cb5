package de.zalriza.android.one.utils

import analytics.AnalyticsHelper
import android.app.Activity
import tracking.Analytics
import app.tracking.EventTracker as AnalyticsTracker

/**
 * Factory object for creating an AnalyticsTracker instance that adapts the Analytics implementation to the app.
 */
object AnalyticsFactory {

    /**
     * Creates a new AnalyticsTracker instance.
     *
     * @return A new AnalyticsTracker instance.
     */
    fun createAnalytics(): AnalyticsTracker = AnalyticsAdapter()

    /**
     * Stateless adapter that delegates to the app-wide helper and tracker, so separate instances
     * behave identically.
     */
    private class AnalyticsAdapter : AnalyticsTracker {

        override fun trackEvent(eventName: String, vararg values: Pair<String, Any>) =
            AnalyticsHelper.logEvent(eventName, *values)

        override fun trackException(exception: Throwable) = AnalyticsHelper.logException(exception)

        override fun trackScreen(activity: Activity, screenName: String) =
            Analytics.getTracker().trackScreen(activity, screenName)
    }
}
