/*
 * Caching policy over the inherited networkMonitor: caching is allowed on metered or unmetered
 * Wi-Fi whenever networkMonitor permits caching, on mobile only for foreground work, and on any
 * other network type never. Minimizing is allowed on every network except unmetered Wi-Fi.
 */
package de.zalriza.android.one.nas.util

import de.zalriza.android.one.nas.util.NetworkMonitor.NetworkType

class CachingRequest : Policy() {
    private fun isAllowedOn(isForeground: Boolean): Boolean {
        return when (networkMonitor.networkType) {
            NetworkType.UNMETERED_WIFI,
            NetworkType.METERED_WIFI -> networkMonitor.isCachingAllowed
            NetworkType.MOBILE -> networkMonitor.isCachingAllowed && isForeground
            else -> false
        }
    }

    override fun isBackgroundAllowed() = isAllowedOn(false)
    override fun isForegroundAllowed() = isAllowedOn(true)
    override fun isMinimizeAllowed() = networkMonitor.networkType != NetworkType.UNMETERED_WIFI

    public override fun toString(): String {
        return "Caching: ${super.toString()}"
    }
}
