package connection

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * K is caller state passed unchanged to onFinished. Overrides cannot redeclare the dispatcher
 * default.
 */
interface RequestHandler <K> {
    /**
     * Launches a new async connection to the FRITZ!Box.
     *
     * @param coroutineScope coroutine scope for the internal coroutine
     * @param dispatcher dispatcher for the internal coroutine
     * @param macAddressTelbeVia mac address of the device to which the service is connected
     * @param ip IP address of the FRITZ!Box
     * @param currentState will be forwarded to the [onFinished]-callback
     * @param onFinished will be called when the async task is complete
     */
    fun startRequest(coroutineScope: CoroutineScope, dispatcher: CoroutineDispatcher = Dispatchers.Default, macAddressTelbeVia: String, ip: String, currentState: K, onFinished: (currentState: K) -> Unit)

    /**
     * An empty companion lets extension functions be called on the RequestHandler type.
     */
    companion object
}
