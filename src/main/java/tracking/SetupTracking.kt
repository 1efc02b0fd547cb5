package tracking

import analytics.AnalyticsTracker

/** Whether the box's setup information could be loaded. */
object SetupTracking {

    fun setSetupInformationLoaded(loaded: Boolean) =
        AnalyticsTracker.trackValue("initial_box_setup_information", "loaded", loaded)
}
