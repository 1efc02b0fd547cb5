/*
 * Serializable route to the NAS screen that carries a remote-activation flag and an optional
 * directory to open.
 */
package de.zalriza.android.branolia.core.ui.navigation

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import navigation.NavRoute

@Serializable
class RouteToNasScreen(
    val activateRemote: Boolean,
    val openDirectory: String?,
) : NavRoute {

    /**
     * Excluded from serialization and from equals and hashCode, so routes that differ only in
     * deeplink compare equal.
     */
    @Transient
    override var deeplink: Deeplink? = null

    override fun getName(): String {
        // Returns a pattern with placeholders, not the instance's values, so every instance yields
        // the same name, such as "<class>/{activateRemote}/{openDirectory}?deeplink={deeplink}".
        val template = "${RouteToNasScreen::class.java.name}/{activateRemote}/{openDirectory}"
        return "$template?deeplink={deeplink}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteToNasScreen) return false

        if (activateRemote != other.activateRemote) return false
        if (openDirectory != other.openDirectory) return false

        return true
    }

    override fun hashCode(): Int {
        var result = activateRemote.hashCode()
        result = 31 * result + (openDirectory?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RouteToNasScreen(activateRemote=$activateRemote, openDirectory=$openDirectory)"
    }

    companion object {
        /**
         * Built from a throwaway instance, because getName ignores the constructor values.
         */
        val routeTemplate: String = RouteToNasScreen(false, null).getName()
    }
}
