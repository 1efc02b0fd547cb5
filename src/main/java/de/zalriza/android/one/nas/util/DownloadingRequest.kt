/*
 * Download policy labelled "Downloading": unlike CachingRequest, foreground and background get the
 * same answer, allowed on either Wi-Fi type or mobile whenever networkMonitor permits caching and
 * refused on other network types. Minimizing is allowed except on unmetered Wi-Fi.
 */
package de.zalriza.android.one.nas.util

import de.zalriza.android.one.nas.util.NetworkMonitor.NetworkType

open class DownloadingRequest : Policy() {
    init {
        label = "Downloading"
    }

    private fun isAllowedNow(): Boolean {
        return when (networkMonitor.networkType) {
            NetworkType.UNMETERED_WIFI,
            NetworkType.METERED_WIFI,
            NetworkType.MOBILE -> networkMonitor.isCachingAllowed
            else -> false
        }
    }

    override fun isBackgroundAllowed(): Boolean = isAllowedNow()
    override fun isForegroundAllowed(): Boolean = isAllowedNow()
    override fun isMinimizeAllowed() =
        networkMonitor.networkType != NetworkType.UNMETERED_WIFI
}
