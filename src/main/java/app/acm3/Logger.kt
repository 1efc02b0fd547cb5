package app.acm3

/**
 * Simple interface for logging.
 */
interface Logger {
    fun debug(tag: String?, message: String?)

    fun info(tag: String?, message: String?)

    /**
     * throwable may be null when there is no exception to attach.
     */
    fun error(tag: String?, message: String?, throwable: Throwable?)
}
