package de.zalriza.fundamentals.architecture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import de.zalriza.android.fundamentals.logger.Logger as AppLogger

abstract class NetworkLiveData<AppType : Any, NetworkType>(
    /**
     * Invoked with `null` once the network data has been handled or loading is disabled, or with
     * the exception that made loading fail.
     */
    internal var onFinished: ((throwable: Throwable?) -> Unit)?
) : MediatorLiveData<AppType>() {

    private lateinit var cachedData: LiveData<AppType>
    /**
     * Determines whether this live data is enabled.
     */
    open val enabled = true
    /**
     * exceptionHandler that is invoked if an unexpected exception occurs.
     */
    private val exceptionHandler: CoroutineExceptionHandler = NetworkLiveDataExceptionHandler(CoroutineExceptionHandler, this)

    /**
     * Attaches the cached data as source and, if [enabled], loads the data from the network.
     * This method can be called repeatedly.
     *
     * [cancel] keeps [onFinished] from being invoked.
     */
    protected fun initialize() {

        // Detaches the previous cached source so repeated calls don't leave several database
        // sources feeding this live data.
        if(::cachedData.isInitialized)
            removeSource(cachedData)

        // as soon as data is retrieved from the database, it will be emitted to the observers.
        cachedData = loadCachedData()
        addSource(cachedData) { this@NetworkLiveData.o(it) }

        // When disabled, only cached data is shown, and onFinished is still invoked with null.
        if(!enabled) {
            onFinished?.invoke(null)
            return
        }

        // In parallel, request data from network and update the database if and only if the data changed.
        GlobalScope.launch(Dispatchers.b() + exceptionHandler) {
            // retrieve data from network
            val data = fetchNetworkData() ?: return@launch
            // Submit data to database
            launch(Dispatchers.c() + exceptionHandler) {
                val dataConverted = convert(data)
                // An unchanged result neither rewrites the cache nor re-emits.
                if (dataConverted != cachedData.value) {
                    updateCache(dataConverted)
                    this@NetworkLiveData.o(dataConverted)
                }
                // Runs whether or not the data changed, but is not reached when fetchNetworkData
                // returns null.
                onFinished?.invoke(null)
            }
        }
    }

    fun cancel() {
        // Clearing the callback suppresses later onFinished calls, including from the exception
        // handler; coroutines already running keep going.
        onFinished = null
        AppLogger.log("NetworkLiveData", "cancel")
    }

    /**
     * Converts the data fetched from the network into the app data type.
     *
     * @return The data to be stored in the cache.
     */
    protected abstract fun convert(data: NetworkType): AppType

    protected abstract fun updateCache(data: AppType)

    protected abstract fun loadCachedData(): LiveData<AppType>

    /**
     * Fetches the data from the network.
     * @return The data retrieved from the network, or `null` to leave the cache untouched.
     */
    protected abstract fun fetchNetworkData(): NetworkType?

    companion object

    /**
     * Signals a deliberate abort; the exception handler skips logging it but still passes it to
     * onFinished.
     */
    class AbortRequestException(
        message: String? = null,
        throwable: Throwable? = null
    ): IOException(message, throwable)
}
