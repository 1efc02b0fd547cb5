/*
 * Singleton logger that forwards debug, warn and error calls to the provider passed to
 * initialize(). If no provider has been set, any of these calls throws IllegalStateException.
 */
package app.logging

object AppLogger : Logger {
    private var loggingProvider: Logger? = null

    val instance: AppLogger get() = this

    override fun debug(tag: String?, message: String?, exception: Throwable?) {
        loggingProvider?.debug(tag, message, exception) ?: throw IllegalStateException("Call initialize() first!")
    }

    override fun warn(tag: String?, message: String?, exception: Throwable?) {
        loggingProvider?.warn(tag, message, exception) ?: throw IllegalStateException("Call initialize() first!")
    }

    override fun error(tag: String?, message: String?, exception: Throwable?) {
        loggingProvider?.error(tag, message, exception) ?: throw IllegalStateException("Call initialize() first!")
    }

    /**
     * Replaces any earlier provider, so later log calls go to the new one.
     */
    fun initialize(loggingProvider: Logger) {
        this.loggingProvider = loggingProvider;
    }
}
