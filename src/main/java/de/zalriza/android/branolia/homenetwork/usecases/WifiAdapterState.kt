/*
 * Wraps a replaceable adapter list and reports on its first adapter and on mesh flags.
 */
package de.zalriza.android.branolia.homenetwork.usecases

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

class WifiAdapterState(var adapters: List<WifiAdapter>) {

    /**
     * Throws NoSuchElementException when the adapters list is empty.
     */
    val firstAdapterConfig: WifiAdapter.WifiMode
        get() = adapters.first().mode

    fun hasActiveAdapter(): Boolean {
        return when {
            adapters.isEmpty() -> false
            // "Active" here means mesh-enabled; the isEnabled flag is not checked.
            adapters.any { it.isMeshEnabled } -> true
            else -> false
        }
    }

    fun isFirstAdapterEnabled(): Boolean {
        return adapters.first().isEnabled
    }
}
