/*
 * Adapts the logging.Logger callback type to the app Logger: messages are logged as info and
 * exceptions as errors under the given tag, and null messages or exceptions are dropped.
 */
package de.zalriza.android.one.network.utils

import logging.Logger

object LoggingCallbackFactory {

    fun createCallback(tag: String): Logger = LoggingCallback(tag)


    private class LoggingCallback(val tag: String) : Logger() {
        override fun onMessage(message: String?) {
            message?.let {
                de.zalriza.android.fundamentals.logger.Logger.instance.info(tag, it)
            }
        }

        override fun onError(exception: java.lang.Exception?) {
            exception?.let {
                de.zalriza.android.fundamentals.logger.Logger.instance.error(
                    tag,
                    "TelbeViaClient error",
                    it
                )
            }
        }
    }
}
