package de.zalriza.android.fundamentals.architecture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private typealias _LOG = de.zalriza.android.fundamentals.logger.Logger

abstract class NetworkLiveData<AppType, NetworkType>(
    private var onError: ((Throwable?) -> Unit)? = null,
    networkDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val uiDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val transformDispatcher: CoroutineDispatcher = Dispatchers.Main
) : MediatorLiveData<AppType>() {
    class AbortRequestException(
        message: String? = null,
        throwable: Throwable? = null
    ) :
        IOException(message, throwable)

    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope, so later initialize calls
     * can still launch. AbortRequestException is not logged but still reaches onError.
     */
    private val scope = CoroutineScope(
        networkDispatcher + SupervisorJob() + CoroutineExceptionHandler { _, exception ->
            if (exception !is AbortRequestException) _LOG.error(
                javaClass.name,
                "Failed to retrieve data from network",
                exception
            )
            onError?.invoke(exception)
        }
    )
    private val enabled = true
    private lateinit var cachedData: LiveData<AppType>

    /**
     * This method can be used to initialize the [LiveData] of the callee.
     */
    protected fun initialize() {
        // Removing the old source first keeps a repeated call from leaving the previous cache
        // feeding this instance.
        if (::cachedData.isInitialized) {
            removeSource(cachedData)
        }
        cachedData = createCacheLiveData()
        addSource(cachedData) { value -> setValue(value) }
        if (!isEnabled()) {
            // A null argument means no error; when disabled, only the cached data is observed.
            onError?.invoke(null)
            return
        }
        scope.launch {
            // A null result skips the update, and onError is then not invoked at all.
            val networkData = fetchNetworkData() ?: return@launch
            // Conversion runs on transformDispatcher, then comparison and storing switch to
            // uiDispatcher.
            withContext(transformDispatcher) {
                val liveData = convertNetworkData(networkData)
                withContext(uiDispatcher) {
                    // Equal data is neither stored nor published, but onError(null) still signals
                    // completion.
                    if (liveData != cachedData.value) {
                        storeData(liveData)
                        setValue(liveData)
                    }
                    onError?.invoke(null)
                }
            }
        }
    }

    /**
     * This method is used to create an app representation of a network response.
     * @param[networkData] The network response which should be converted to the app representation.
     * @return				 Network data converted to app data representation.
     */
    protected abstract fun convertNetworkData(networkData: NetworkType): AppType

    /**
     * This method is used to store the request result.
     * @param[data] The converted network data.
     */
    protected abstract fun storeData(data: AppType)

    /**
     * This method is used to create the [LiveData] holding the cached data, which is observed by this instance.
     *
     * @return				The [LiveData] object with the cached data.
     */
    protected abstract fun createCacheLiveData(): LiveData<AppType>

    /**
     * This method is used to execute a network request and return the result.
     *
     * @return	Result of the request as is, or `null` to skip the update. It is converted with [convertNetworkData] before use.
     */
    protected abstract fun fetchNetworkData(): NetworkType?

    /**
     * Flag to define whether the callee's [LiveData] should be only read from local cache or also be updated from the network
     *
     * @return	`false` if the callee's [LiveData] should only observe its cached version;
     * 			`true` if the data should also be requested from the network
     */
    open fun isEnabled() = enabled
}
