/*
 * A serializable route with one flag, whose name is its class name plus one placeholder segment.
 */
package de.zalriza.android.one.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
data class RouteToNetworkScreen(val highlightVpnFeature: Boolean) : NavigationRoute {

    override fun getName(): String = RouteToNetworkScreen::class.java.name + "/{highlightVpnFeature}"

    companion object {
        /**
         * The flag value does not affect getName, so any value gives the same pattern.
         */
        val routeName = RouteToNetworkScreen(false).getName()
    }
}
