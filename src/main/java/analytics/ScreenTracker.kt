/*
 * Reports activity and fragment screen views to the tracker, taking the screen name from the
 * ScreenNameSource rather than from the class. An empty name skips tracking entirely. Tracker
 * failures are logged, not thrown. trackActivity catches any Exception, but trackFragment catches
 * only IllegalStateException, so other failures there reach the caller.
 */
package analytics

import android.app.Activity
import androidx.fragment.app.Fragment
import de.zalriza.android.fundamentals.logger.Logger
import tracking.Analytics

public object ScreenTracker {

    public fun trackActivity(activity: Activity, screenTrackerInterface: ScreenNameSource) {
        // The class simple name feeds only the debug log. It is null for anonymous classes.
        val screenName = resolveScreenName(activity::class.simpleName, screenTrackerInterface)

        if (screenName.isNotEmpty()) {
            try {
                Analytics.getTracker().trackActivityScreen(activity, screenName)
            } catch (e: Exception) {
                Logger.error(
                    "ScreenTracker",
                    "trying to track the screen to analytics without analytics being initialized.",
                    e
                )
            }
        }
    }

    public fun trackFragment(fragment: Fragment, screenTrackerInterface: ScreenNameSource) {
        fragment::class.simpleName.let { fragmentName ->
            resolveScreenName(fragmentName, screenTrackerInterface)
        }.let { screenName ->
            if (screenName.isNotEmpty()) {
                try {
                    Analytics.getTracker().trackFragmentScreen(fragment, screenName)
                } catch (e: IllegalStateException) {
                    Logger.error(
                        "ScreenTracker",
                        "trying to track the screen to analytics without analytics being initialized.",
                        e
                    )
                }
            }
        }
    }

    private fun resolveScreenName(
        className: String?,
        screenNameSource: ScreenNameSource
    ): String {
        // The returned name depends only on the source, never on className.
        val name = screenNameSource.getAnalyticsTrackingScreenName()
        // This debug line is written whenever the class has a simple name, whatever name the
        // source returned.
        className?.let {
            Logger.debug(
                "ScreenTracker",
                "$className returned null screen name, tracked as $name"
            )
        }
        return name
    }

    public interface ScreenNameSource {
        public fun getAnalyticsTrackingScreenName(): String
    }
}
