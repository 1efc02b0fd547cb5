/*
 * Type-safe navigation route for the home screen, with a fixed serialized name.
 */
package app.homescreen.navigation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.zalriza.android.branolia.homescreen.ui.navigation.Home")
object HomeRoute
