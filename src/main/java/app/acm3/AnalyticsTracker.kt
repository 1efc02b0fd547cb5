package app.acm3

interface AnalyticsTracker {
    /**
     * The label may be null.
     */
    fun track(category: String, action: String, label: String?)
}
