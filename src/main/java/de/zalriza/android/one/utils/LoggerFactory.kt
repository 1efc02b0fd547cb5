package de.zalriza.android.one.utils

import de.zalriza.android.fundamentals.logger.Logger as BaseLogger
import app.logging.Logger

/**
 * Factory object for creating a Logger instance that adapts the Logger to the app.
 */
object LoggerFactory {

    /**
     * Creates a new LoggerAdapter instance.
     *
     * @return A new Logger instance.
     */
    fun createLogger(): Logger = LoggerAdapter()

    /**
     * Forwards each level unchanged to the app logger. Null tag, message or exception are passed
     * through as is.
     */
    private class LoggerAdapter : Logger {

        override fun debug(tag: String?, message: String?, exception: Throwable?) {
            BaseLogger.debug(tag = tag, message = message, ex = exception)
        }

        override fun warn(tag: String?, message: String?, exception: Throwable?) {
            BaseLogger.warn(tag = tag, message = message, ex = exception)
        }

        override fun error(tag: String?, message: String?, exception: Throwable?) {
            BaseLogger.error(tag = tag, message = message, ex = exception)
        }
    }
}
