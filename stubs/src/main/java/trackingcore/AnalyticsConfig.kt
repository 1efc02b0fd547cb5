/*
 * Stand-in for the analytics SDK's configuration (the SDK is a service that is not rebuilt):
 * the context and the logger that the stand-in in tracking.Analytics writes through.
 */
package trackingcore

import android.content.Context

class AnalyticsConfig(val context: Context, val logger: (String, String) -> Unit)
