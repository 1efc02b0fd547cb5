/*
 * Holds the single process-wide BoxConnectionManager, built once by initialize. Both manager and
 * getManager read the same lazy value, so the first successful read fixes the instance. A read
 * before initialize throws IllegalStateException.
 */
package de.zalriza.android.one.network.boxconnection

import kotlinx.coroutines.CoroutineScope

object BoxConnectionManagerProvider {

    private var impl: BoxConnectionManager? = null

    /**
     * A lazy whose initializer throws is retried on the next access, so an early read does not
     * block a later initialize.
     */
    private val lazyManager = lazy {
        requireImpl()
    }

    private fun requireImpl(): BoxConnectionManager {
        return impl ?: throw IllegalStateException("BoxConnectionManager is not yet initialized!")
    }

    val manager: BoxConnectionManager
        @JvmName("manager") get() = lazyManager.value

    @JvmStatic
    fun getManager(): BoxConnectionManager = lazyManager.value

    fun initialize(
        connectionCacheProvider: BoxConnectionManager.ConnectionCacheProvider,
        connectionStateDetector: BoxConnectionListener,
        telbeViaDataSource: BoxConnectionManager.TelbeViaDataSource,
        mainScope: CoroutineScope
    ) {
        // A second call throws instead of replacing the manager.
        if (impl != null) {
            throw IllegalArgumentException("BoxConnectionManager is already initialized!")
        }

        impl = BoxConnectionManagerImpl(
            connectionStateDetector,
            connectionCacheProvider,
            telbeViaDataSource,
            mainScope
        )
    }

}
