/*
 * Serializable route to the network screen with one flag for highlighting the VPN feature.
 */
package de.zalriza.android.branolia.core.ui.navigation

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import navigation.NavRoute

@Serializable
class RouteToNetworkScreen(
    val highlightVpnFeature: Boolean,
) : NavRoute {

    /**
     * Not serialized and ignored by equals and hashCode, so equality depends on
     * highlightVpnFeature alone.
     */
    @Transient
    override var deeplink: Deeplink? = null

    override fun getName(): String {
        // Yields the placeholder pattern "<class>/{highlightVpnFeature}" whatever the flag's value
        // is.
        return "${RouteToNetworkScreen::class.java.name}/{highlightVpnFeature}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteToNetworkScreen) return false

        return highlightVpnFeature == other.highlightVpnFeature
    }

    override fun hashCode(): Int = highlightVpnFeature.hashCode()

    override fun toString(): String {
        return "RouteToNetworkScreen(highlightVpnFeature=$highlightVpnFeature)"
    }

    companion object {
        /**
         * Safe to build with false, because the name never includes the flag.
         */
        val routeTemplate: String = RouteToNetworkScreen(false).getName()
    }
}
