/*
 * Logs any exception that reaches this handler from coroutines in the WAN info scope, tagged
 * HomeNetworkRepository; the failure is only recorded, never rethrown.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.fundamentals.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The CoroutineExceptionHandler key passed to the base class is what lets a coroutine context look
 * this element up.
 */
class WanInfoScopeExceptionHandler(
    private val repository: HomeNetworkRepositoryImpl,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The repository's runtime class name is appended.
        Logger.error(
            "HomeNetworkRepository",
            "Exception in scopeWanInfo (${repository::class.java.simpleName})",
            exception,
        )
    }
}
