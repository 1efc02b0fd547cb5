package app.acm3

interface AnalyticsTracker {
    /**
     * Every argument is nullable, so implementations must accept null for any of them.
     */
    fun track(category: String?, action: String?, label: String?)
}
