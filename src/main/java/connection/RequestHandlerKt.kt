package connection

import kotlinx.coroutines.CoroutineScope

/**
 * Starts the request for the device [ipAddress] of the box [macAddress] on the default dispatcher;
 * [onFinished] gets the state the request ends in.
 */
fun <K> RequestHandler<K>.handleRequest(
    coroutineScope: CoroutineScope,
    macAddress: String,
    ipAddress: String,
    currentState: K,
    onFinished: (K) -> Unit,
) = startRequest(
    coroutineScope = coroutineScope,
    macAddressTelbeVia = macAddress,
    ip = ipAddress,
    currentState = currentState,
    onFinished = onFinished,
)
