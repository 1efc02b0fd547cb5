package de.zalriza.android.one.network.boxconnection

import de.zalriza.android.fundamentals.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * [CoroutineExceptionHandler] for connection state checks: exceptions of coroutines that carry a
 * name are forwarded to the network exception callback, with the name taken as MAC address.
 */
internal class ConnectionStateExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val connectivityHandler: ConnectivityHandler
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler
{
    // Exceptions from coroutines without a CoroutineName are neither logged nor forwarded here.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The coroutine name is used as the box's macA key for onNetworkException.
        context[CoroutineName]?.name?.also { macA ->
            Logger.error(
                "ConnectivityHandler",
                "Delegated exception during connection state check: ${exception.message}",
            )

            connectivityHandler.onNetworkException.invoke(macA, context, exception)
        }
    }
}
