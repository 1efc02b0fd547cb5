/*
 * Handles exceptions from NetworkLiveData's loading coroutines by logging them and passing them on
 * to its onFinished callback.
 */
package de.zalriza.fundamentals.architecture

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import de.zalriza.android.fundamentals.logger.Logger as AppLogger

internal class NetworkLiveDataExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val data: NetworkLiveData<*, *>
    ): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // AbortRequestException is not logged, but it still reaches onFinished.
        if(exception !is NetworkLiveData.AbortRequestException)
            AppLogger.logError("NetworkLiveData", "Failed to retrieve data from network (${data.javaClass.simpleName})", exception)
        // Nothing is invoked once cancel has cleared the callback.
        data.onFinished?.invoke(exception)
    }
}
