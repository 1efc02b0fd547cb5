/*
 * Serializable singleton route to the comfort screen, named by its fully qualified class name.
 */
package de.zalriza.android.branolia.core.ui.navigation

import kotlinx.serialization.Serializable
import navigation.NavRoute

@Serializable
object RouteToComfortScreen : NavRoute {

    override fun getName(): String = RouteToComfortScreen::class.java.name
}
