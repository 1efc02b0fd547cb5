/*
 * Singleton route to the home screen; its deeplink is one mutable value shared by every use.
 */
package de.zalriza.android.branolia.core.ui.navigation

import kotlinx.serialization.Serializable
import navigation.NavRoute

@Serializable
object RouteToHomeScreen : NavRoute {

    override fun getName(): String = RouteToHomeScreen::class.java.name

    override var deeplink: Deeplink? = null
}
