/*
 * Supplies, through a single-method interface, the top-level routes, each pairing a route with
 * string and drawable resource ids.
 */
package navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

fun interface TopLevelRoutes {
    fun get(): List<TopLevelRoute<out NavRoute>>

    data class TopLevelRoute<T : NavRoute>(
        @StringRes val name: Int,
        val route: T,
        @DrawableRes val drawableResource: Int,
    )
}
