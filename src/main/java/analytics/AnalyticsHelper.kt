/*
 * Wraps the tracking library behind one object. init builds an AnalyticsConfig that forwards
 * library log output to Logger, starts Analytics with the app id, and sets a flag only if that
 * succeeds. logEvent checks that flag before it reaches the tracker, so events sent before a
 * successful init are dropped with a warning. logException and setTelbeViaInfo call the tracker
 * directly, without that check.
 */
package analytics

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import tracking.Analytics
import trackingcore.AnalyticsConfig

public object AnalyticsHelper {

    private const val logTag = "AnalyticsHelper"
    /**
     * This is one shared zero-length array. Passing it as the vararg of logEvent takes the branch
     * that sends the event with no parameters.
     */
    private val emptyValues: Array<Pair<String, Any>> = emptyArray()

    @JvmStatic
    public fun getEmptyValues(): Array<Pair<String, Any>> = emptyValues

    /**
     * Only init writes this, and only after Analytics.init returns without throwing. logEvent
     * reads it to decide whether to send or only warn.
     */
    private var initialized = false

    @JvmStatic
    public fun init(applicationContext: Context) {
        // Any exception from init is logged and swallowed. initialized then stays false, so later
        // logEvent calls only warn.
        try {
            Analytics.init(
                AnalyticsConfig(applicationContext) { tag, message ->
                    Logger.debug(tag, message)
                }, Analytics.getAppId(applicationContext), false
            )
            initialized = true
        } catch (e: Exception) {
            Logger.error(logTag, "Analytics.init", e)
        }
    }

    @JvmStatic
    public fun logEventWithParameter(
        eventName: String,
        parameterName: String,
        parameterValue: Any
    ) {
        logEvent(eventName, parameterName to parameterValue)
    }

    @JvmStatic
    public fun logEvent(
        eventName: String,
        vararg values: Pair<String, Any>
    ) {
        if (!initialized) {
            Logger.warn(
                logTag,
                "Trying to log an event to analytics without AnalyticsHelper being initialized."
            )
        } else if (values.isEmpty()) {
            // Empty varargs go through the single-argument overload rather than spreading an empty
            // array into the two-argument one.
            Analytics.getTracker().logEvent(eventName)
        } else {
            Analytics.getTracker().logEvent(eventName, *values)
        }
    }

    @JvmStatic
    public fun logException(throwable: Throwable) {
        // The tracker is passed an Exception, so an Error or other non-Exception Throwable is
        // wrapped as the cause of a new Exception.
        val exception = (throwable as? Exception) ?: Exception(throwable)
        Analytics.getTracker().logException(exception)
    }

    @JvmStatic
    public fun setTelbeViaInfo(
        fritzProductModelName: String,
        fritzOsVersionString: String,
        isTelbeViaInitialized: Boolean,
        isAppAvmAddressRegistered: Boolean,
        isAccessFromRemoteEnabled: Boolean,
        isRemote: Boolean,
        isDSLiteEnabled: Boolean?,
    ) {
        Analytics.getTracker().setDeviceInfo(fritzProductModelName, fritzOsVersionString)
        Analytics.getTracker().setCustomKey(
            "isRemote",
            isRemote
        )
        Analytics.getTracker().setCustomKey(
            "App_initialized",
            isTelbeViaInitialized
        )
        Analytics.getTracker().setCustomKey(
            "ACM_ready",
            isAppAvmAddressRegistered
        )
        Analytics.getTracker().setCustomKey(
            "Remote_access_enabled",
            isAccessFromRemoteEnabled
        )
        Analytics.getTracker().setUserProperty("isRemote", isRemote)
        Analytics.getTracker().setUserProperty("Remote_access_enabled", isAccessFromRemoteEnabled)
        // When the DSLite state is unknown (null), no Dslite user property is set at all.
        isDSLiteEnabled?.let {
            Analytics.getTracker().setUserProperty("Dslite", it)
        }
    }
}
