/*
 * A serializable navigation route with no arguments, whose name is its fully qualified class name.
 */
package de.zalriza.android.one.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object RouteToComfortScreen : NavigationRoute {
    override fun getName(): String = RouteToComfortScreen::class.java.name
}
