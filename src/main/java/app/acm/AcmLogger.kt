/*
 * Adapts the ACM library's Logger interface to the app's shared Logger instance, passing tag,
 * message and throwable through unchanged.
 */
package app.acm

import app.acm3.Logger

class AcmLogger: Logger {
    override fun error(tag: String, message: String, throwable: Throwable) {
        de.zalriza.android.fundamentals.logger.Logger.instance.error(tag, message, throwable)
    }

    override fun debug(tag: String, message: String) {
        de.zalriza.android.fundamentals.logger.Logger.instance.debug(tag, message)
    }

    override fun info(tag: String, message: String) {
        de.zalriza.android.fundamentals.logger.Logger.instance.info(tag, message)
    }
}
