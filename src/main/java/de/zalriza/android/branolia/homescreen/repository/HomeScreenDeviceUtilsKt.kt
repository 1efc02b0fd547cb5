/*
 * Classifies home-network devices by their lowercased model name and a few flags, and decides
 * whether a security-mode string counts as open. The internal extensions only delegate to private
 * matchers that hold the rules.
 */
package de.zalriza.android.branolia.homescreen.repository

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import app.network4.MeshRole2

internal fun NetworkDevice.isRepeaterOrSlaveBox(): Boolean = matchesRepeaterOrSlaveBox()

internal fun NetworkDevice.isGateway(): Boolean = matchesGateway()

internal fun String?.isOpenWifiSecurity(): Boolean = matchesOpenWifiSecurity()

/**
 * A null model returns false. Otherwise the device matches when its model names a repeater, or
 * names a box that is prioritized and is either a wake-on-LAN slave or has wake-on-LAN false with
 * an unknown mesh role.
 */
private fun NetworkDevice.matchesRepeaterOrSlaveBox(): Boolean {
    val normalizedModel = modelName?.lowercase() ?: return false
    return normalizedModel.contains("fritz!repeater") ||
            (normalizedModel.contains("fritz!box") &&
                    isPrioritized == true &&
                    isWakeOnLan == true &&
                    connectionType == MeshRole2.SLAVE) ||
            (normalizedModel.contains("fritz!box") &&
                    isPrioritized == true &&
                    isWakeOnLan == false &&
                    connectionType == MeshRole2.UNKNOWN)
}

/**
 * Both substrings must appear in the lowercased model. A null model returns false.
 */
private fun NetworkDevice.matchesGateway(): Boolean {
    val normalizedModel = modelName?.lowercase() ?: return false
    return normalizedModel.contains("fritz!") && normalizedModel.contains("gateway")
}

/**
 * Matching is exact and case-sensitive, so lowercase "none" falls to else and counts as secured.
 * Null and the empty string count as open.
 */
private fun String?.matchesOpenWifiSecurity(): Boolean {
    return when (this) {
        null,
        "UNDEFINED",
        "NONE",
        "WEP_OPEN",
        "INVALID",
        "INVALID WLAN SECURITY MODE",
        "",
        -> true

        else -> false
    }
}
