/*
 * Logs any exception that reaches this handler from coroutines in the network device scope under
 * the HomeNetworkRepository tag, then lets the failure end there without retrying.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.fundamentals.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Works only when placed in a coroutine context, where the CoroutineExceptionHandler key makes it
 * discoverable.
 */
class NetworkDeviceScopeExceptionHandler(
    private val repository: HomeNetworkRepositoryImpl,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message names the concrete repository class.
        Logger.error(
            "HomeNetworkRepository",
            "Exception in scopeNetworkDevice (${repository::class.java.simpleName})",
            exception,
        )
    }
}
