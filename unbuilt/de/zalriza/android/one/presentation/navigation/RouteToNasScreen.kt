/*
 * A serializable route whose name is its class name followed by placeholders for both arguments.
 */
package de.zalriza.android.one.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
data class RouteToNasScreen(val activateRemote: Boolean, val openDirectory: String?) : NavigationRoute {

    override fun getName(): String = RouteToNasScreen::class.java.name + "/{activateRemote}/{openDirectory}"

    companion object {
        /**
         * getName ignores the field values, so this matches every instance's name pattern.
         */
        val routeName = RouteToNasScreen(false, null).getName()
    }
}
