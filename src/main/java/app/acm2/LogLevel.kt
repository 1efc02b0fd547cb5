package app.acm2

/**
 * Analytics texts of the push registration: the category and the action for each outcome.
 */
object LogLevel {
    @JvmField val ANALYTICS_CATEGORY = R.string.acm_analytics_category
    @JvmField val DEBUG = R.string.acm_status_debug
    @JvmField val ERROR = R.string.acm_status_error
    @JvmField val MESSAGE_FAILED = R.string.acm_message_failed
    @JvmField val REGISTRATION_FAILED = R.string.acm_registration_failed
}
