/*
 * Coroutine exception handler registered under CoroutineExceptionHandler.Key, so a coroutine
 * context finds it; it logs each uncaught exception with its message and stack trace under the tag
 * "LegacyRepository".
 */
package de.zalriza.android.one.repository

import de.zalriza.android.fundamentals.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.error("LegacyRepository", exception.message, exception)
    }

}
