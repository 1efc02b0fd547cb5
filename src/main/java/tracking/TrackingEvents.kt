package tracking

import analytics.AnalyticsTracker

/** Clicks on the links of the settings screen. */
object TrackingEvents {

    fun trackSupportClick() = AnalyticsTracker.trackEvent("settings_support_click")

    fun trackShopClick() = AnalyticsTracker.trackEvent("settings_shop_click")
}
