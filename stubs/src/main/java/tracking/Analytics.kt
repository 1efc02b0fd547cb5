/*
 * Stand-in for the analytics SDK (a tracking service, not rebuilt here). It sends nothing
 * anywhere: every event, exception, screen and property the app hands it is written through the
 * logger of its AnalyticsConfig, so the app's log shows what would have been tracked.
 */
package tracking

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import trackingcore.AnalyticsConfig

object Analytics {

    private const val TAG = "Analytics"

    private var tracker: Tracker? = null
    private var context: Context? = null
    private const val PREFERENCES = "analytics_stand_in"
    private const val KEY_OPTED_OUT = "opted_out"

    @JvmStatic
    fun init(config: AnalyticsConfig, appId: String, debug: Boolean) {
        tracker = Tracker(config.logger)
        context = config.context.applicationContext
        config.logger(TAG, "initialized for $appId (debug: $debug)")
    }

    @JvmStatic
    fun getAppId(context: Context): String = context.packageName

    /** The user's consent to collection, kept in the preferences of the app's context. */
    @JvmStatic
    fun optIn(context: Context) {
        this.context = context.applicationContext
        preferences()?.edit()?.putBoolean(KEY_OPTED_OUT, false)?.apply()
    }

    @JvmStatic
    fun optOut() {
        preferences()?.edit()?.putBoolean(KEY_OPTED_OUT, true)?.apply()
    }

    @JvmStatic
    fun isOptedOut(): Boolean = preferences()?.getBoolean(KEY_OPTED_OUT, false) ?: false

    private fun preferences() = context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** Throws IllegalStateException before [init]. */
    @JvmStatic
    fun getTracker(): Tracker = tracker ?: throw IllegalStateException("Analytics.init() was not called")

    class Tracker internal constructor(private val logger: (String, String) -> Unit) {

        fun logEvent(eventName: String) = logger(TAG, "event $eventName")

        fun logEvent(eventName: String, vararg values: Pair<String, Any>) =
            logger(TAG, "event $eventName ${values.joinToString { "${it.first}=${it.second}" }}")

        fun logException(exception: Exception) = logger(TAG, "exception $exception")

        fun setDeviceInfo(modelName: String, osVersion: String) = logger(TAG, "device $modelName $osVersion")

        fun setCustomKey(key: String, value: Boolean) = logger(TAG, "key $key=$value")

        fun setCustomKey(key: String, value: String) = logger(TAG, "key $key=$value")

        fun setUserProperty(name: String, value: Boolean) = logger(TAG, "property $name=$value")

        fun trackScreen(activity: Activity, screenName: String) = logger(TAG, "screen $screenName")

        fun trackActivityScreen(activity: Activity, screenName: String) = trackScreen(activity, screenName)

        fun trackFragmentScreen(fragment: Fragment, screenName: String) = logger(TAG, "screen $screenName")
    }
}
