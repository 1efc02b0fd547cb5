/*
 * Logs any exception that reaches this handler from coroutines in the DECT device scope, under the
 * HomeNetworkRepository tag; nothing is rethrown or recovered.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.fundamentals.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Registered under the CoroutineExceptionHandler key, so it only receives failures once installed
 * in a scope's context.
 */
class DectScopeExceptionHandler(
    private val repository: HomeNetworkRepositoryImpl,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The repository's runtime class name goes into the message.
        Logger.error(
            "HomeNetworkRepository",
            "Exception in scopeDectDevice (${repository::class.java.simpleName})",
            exception,
        )
    }
}
