/*
 * Declares one serializable navigation route whose name is its fully qualified class name.
 */
package de.zalriza.android.branolia.core.ui.navigation

import kotlinx.serialization.Serializable
import navigation.NavRoute

@Serializable
object RouteToTimelineScreen : NavRoute {
    override fun getName(): String = RouteToTimelineScreen::class.java.name
}
