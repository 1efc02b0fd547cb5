/*
 * Serializable singleton route to the shop screen, named by its fully qualified class name.
 */
package de.zalriza.android.branolia.core.ui.navigation

import kotlinx.serialization.Serializable
import navigation.NavRoute

@Serializable
object RouteToShopScreen : NavRoute {

    override fun getName(): String = RouteToShopScreen::class.java.name
}
