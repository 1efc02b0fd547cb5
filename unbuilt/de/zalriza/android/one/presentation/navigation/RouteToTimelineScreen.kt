/*
 * A serializable route with no arguments, named by its fully qualified JVM class name.
 */
package de.zalriza.android.one.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object RouteToTimelineScreen : NavigationRoute {

    override fun getName(): String = RouteToTimelineScreen::class.java.name
}
