/*
 * Logs each ACM analytics event at debug level, then forwards it to AnalyticsHelper; a null label
 * is sent as an empty string.
 */
package app.acm

import analytics.AnalyticsHelper
import app.acm3.AnalyticsTracker
import de.zalriza.android.fundamentals.logger.Logger

class AcmEventTracker : AnalyticsTracker {

    override fun track(category: String, action: String, label: String?) {
        Logger.instance.debug("ACM", "EventTracker: \"$category\"; \"$action\"; \"$label\"")
        AnalyticsHelper.logEventWithParameter(category, action, label ?: "")
    }
}
