/*
 * Tagged logging at debug, info and error levels; errors carry a throwable.
 */
package app.acm3

/**
 * Simple interface for logging.
 */
interface Logger {
    fun debug(tag: String, message: String)

    fun info(tag: String, message: String)

    fun error(tag: String, message: String, throwable: Throwable)
}
