package de.zalriza.android.one.network.trafficBinding

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.core.content.getSystemService
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import binding.TrafficBindingHandler
import de.zalriza.android.fundamentals.logger.Logger
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Handles binding the traffic (retrieved from all reachable sources: every part of the android app
 * - both 1st and 3rd party ones) to a matching network.
 */
object TrafficBinder {

    /**
     * Holds the registered network listener and serves as a handle to manually unregister
     * it if needed.
     */
    private lateinit var networkListener: NetworkCallbackRegistry

    /**
     * Maximum time to wait for a matching network before the binding attempt is given up.
     */
    private val bindTimeoutMillis: Long = TimeUnit.SECONDS.toMillis(1)

    /**
     * Assure a thread safe manipulation on the [TrafficBinder] content
     */
    private val mutex = Mutex()

    private val boundState = MutableLiveData(false)

    @JvmStatic
    val boundStateLiveData: LiveData<Boolean>
        get() = boundState

    /**
     * [CoroutineScope.launch] shortcut for [bindWifiNoInternet]
     */
    @JvmStatic
    fun bindIfWifiNoInternetAsync(
        context: Context,
        scope: CoroutineScope = CoroutineScope(
            Dispatchers.Default + CoroutineExceptionHandler { _, exception ->
                Logger.error("TrafficBinder", exception.message, exception)
            }),
        onResult: (Boolean) -> Unit = { }
    ) {
        // If binding throws, the exception goes to the scope's handler and onResult is not called.
        scope.launch {
            onResult(bindWifiNoInternet(context))
        }
    }

    /**
     * Points all traffic to a **non cellular** network which definitely **lacks an Internet access**
     * if and only if such a network is available. If no such network is available, no binding occurs.
     *
     * @return true if and only if the traffic was actively bound
     */
    suspend fun bindWifiNoInternet(context: Context): Boolean {
        return bindTo(context, TrafficType.WIFI_NO_INTERNET)
    }

    /**
     * Points all traffic to a cellular network (if available).
     * @return true if and only if the traffic was actively bound
     */
    suspend fun bindCellular(context: Context): Boolean {
        return bindTo(context, TrafficType.CELLULAR)
    }

    /**
     * Handles the binding logic. If binding succeeded it returns true. Otherwise
     * it returns false.
     */
    private suspend fun bindTo(context: Context, trafficType: TrafficType): Boolean =
        cleanupOnError {
            val bindSuccess = mutex.withLock {
                TrafficBindingHandler.terminate(context) { message ->
                    Logger.info("TrafficBinder", message)
                }

                // Starts true and only becomes false once the callback resumes in time. A null
                // network with this false means the callback resumed with null rather than timing
                // out.
                var timeoutOccurred = true
                val connectivityManager = context.getSystemService<ConnectivityManager>()
                    ?: return@withLock false
                if (::networkListener.isInitialized) {
                    networkListener.unregisterCallback()
                }
                networkListener = NetworkCallbackRegistry(connectivityManager)
                val network: Network? = withTimeoutOrNull(bindTimeoutMillis) {
                    // Resumed by the matching callback; if no match arrives within
                    // bindTimeoutMillis, withTimeoutOrNull cancels this and yields null.
                    val foundNetwork = suspendCancellableCoroutine { continuation ->
                        // registers a network listener which listens for a matching network; the matching
                        // is based on the passed callback
                        networkListener.registerCallback(
                            // choose callback based on traffic type
                            trafficType.chooseMatchingCallback(continuation)
                        )
                        // Runs only on cancellation such as the timeout. After a successful match
                        // the callback stays registered until resetBinding.
                        continuation.invokeOnCancellation {
                            networkListener.unregisterCallback()
                        }
                    }
                    // Reached only if the continuation resumed before the timeout.
                    timeoutOccurred = false
                    foundNetwork
                }

                // Routes all sockets of this process through the matched network until release
                // passes null.
                val bound = network != null && connectivityManager.bindProcessToNetwork(network)
                // log result
                if (bound) {
                    boundState.postValue(true)
                    Logger.info("TrafficBinder", "bound traffic to network $network")
                } else {
                    val reason = if (network != null) {
                        "the system refusing to bind to $network"
                    } else if (timeoutOccurred) {
                        "Timeout"
                    } else {
                        "no network worth binding"
                    }
                    Logger.info(
                        "TrafficBinder",
                        "traffic not bound to a specific network due to $reason"
                    )
                }

                // return whether binding was successful
                bound
            }
            bindSuccess
        }

    private fun resetBinding() {
        // Guards release or error cleanup that happens before any bind has assigned the listener.
        if (::networkListener.isInitialized) {
            networkListener.unregisterCallback()
        }
        // posted: release also runs off the main thread (releaseAsync, the wizard's Wi-Fi reconnect)
        boundState.postValue(false)
    }

    /**
     * Catches Exception, which includes CancellationException, so a cancelled bind also
     * unregisters the listener and clears boundState before rethrowing.
     */
    private suspend fun <T> cleanupOnError(block: suspend () -> T): T {
        return try {
            block()
        } catch (e: Exception) {
            resetBinding()
            throw e
        }
    }

    /**
     * [CoroutineScope.launch] shortcut for [release]
     */
    @JvmStatic
    fun releaseAsync(
        context: Context,
        scope: CoroutineScope = CoroutineScope(
            Dispatchers.Default + CoroutineExceptionHandler { _, exception ->
                Logger.error("TrafficBinder", exception.message, exception)
            }),
    ) {
        scope.launch {
            release(context)
        }
    }

    /**
     * Releases the current active binding.
     * Afterwards the traffic may fall back to initially active network.
     */
    suspend fun release(context: Context) = tryWithCleanup {
        mutex.withLock {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Passing null drops the binding, so traffic follows the default network again.
            connectivityManager.bindProcessToNetwork(null)
            Logger.info("TrafficBinder", "released traffic binding")
        }
    }

    /**
     * Cleanup runs exactly once either way: in the catch before rethrowing, or in also after a
     * normal return.
     */
    private suspend fun <T> tryWithCleanup(block: suspend () -> T): T {
        return try {
            block()
        } catch (throwable: Throwable) {
            resetBinding()
            throw throwable
        }.also {
            resetBinding()
        }
    }

}
