package app.tracking

import android.app.Activity

/**
 * Where the app's trackers send what they track; the app hands one in at start
 * (AppInitializer.initTracking, with AnalyticsFactory's adapter to the analytics service).
 */
interface EventTracker {
    fun trackEvent(eventName: String, vararg values: Pair<String, Any>)

    fun trackException(exception: Throwable)

    fun trackScreen(activity: Activity, screenName: String)
}
