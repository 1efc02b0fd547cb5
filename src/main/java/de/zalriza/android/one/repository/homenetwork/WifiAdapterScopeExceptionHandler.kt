/*
 * Logs any exception that reaches this handler from coroutines in the Wi-Fi adapter scope, tagged
 * HomeNetworkRepository; handling stops at logging.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.fundamentals.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Keyed as a CoroutineExceptionHandler, so installing it in a scope's context routes that scope's
 * failures here.
 */
class WifiAdapterScopeExceptionHandler(
    private val repository: HomeNetworkRepositoryImpl,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message carries the repository's runtime class name.
        Logger.error(
            "HomeNetworkRepository",
            "Exception in scopeWifiAdapter (${repository::class.java.simpleName})",
            exception,
        )
    }
}
